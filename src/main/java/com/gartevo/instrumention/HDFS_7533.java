/*
 * Interrupts a block write by stopping its own DataNode: receiveBlock gets a shutdown call and a
 * two-second sleep at a fixed position, and sendOOB logs the value of responder on entry, so the
 * log shows it whenever that method runs.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_7533 extends Instrument {

	@Override
	public void instrument(String name,CtClass cc) throws NotFoundException, CannotCompileException,RemoteException{
		if (name.equals("org.apache.hadoop.hdfs.server.datanode.BlockReceiver")){
			CtMethod method=cc.getDeclaredMethod("receiveBlock");
			if (method!=null){
			       //  shut down the local DataNode while a block is being received
				 method.insertAt(888, "com.almebex.rpc.Client.operateLocalNode(\"DataNode\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(2000);");
			}

		}
		
		if (name.equals("org.apache.hadoop.hdfs.server.datanode.BlockReceiver")){
			CtMethod method=cc.getDeclaredMethod("sendOOB");
			if (method!=null){
				method.insertBefore("com.almebex.rpc.Client.RPCLog(String.valueOf(responder));");
			}
		}
	}
	
}
