/*
 * Shuts down the DataNode on the named host from inside NamenodeWebHdfsMethods.chooseDatanode and
 * then sleeps ten seconds, so the NameNode picks a target for the request while that node is going
 * away; a log call is also added at the start of the method.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_1  extends Instrument {
	@Override
	public void instrument(String name,CtClass cc) throws NotFoundException, CannotCompileException,RemoteException{
	if (name.equals("org.apache.hadoop.hdfs.server.namenode.web.resources.NamenodeWebHdfsMethods")){
		CtMethod method=cc.getDeclaredMethod("chooseDatanode");
		if (method!=null){
			method.insertBefore("com.almebex.rpc.Client.RPCLog(\"sssss\");");
			method.insertAt(280,"com.almebex.rpc.Client.operateNode(\"DataNode\",\"hadoop15\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
		}
	}

	}
}
