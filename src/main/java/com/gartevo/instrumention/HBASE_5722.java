/*
 * Makes HBase crash a ZooKeeper quorum peer just as ZKUtil starts listing and watching children.
 * HMaster.finishInitialization reports startup, and the listChildrenAndWatchForNewChildren hook
 * acts only when Client.systemStarted() returns true, so listings during startup are left alone;
 * after that each call crashes the HQuorumPeer on the named host and sleeps two seconds.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_5722 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
	
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
			}
		}
		
		if (name.equals("org.apache.hadoop.hbase.zookeeper.ZKUtil")){
			CtMethod method=cc.getDeclaredMethod("listChildrenAndWatchForNewChildren");
			if (method!=null){
				method.insertBefore("if (com.almebex.rpc.Client.systemStarted()){ com.almebex.rpc.Client.operateNode(\"HQuorumPeer\",\"hadoop11\",com.almebex.rpc.NodeOperation.CRASH);com.almebex.MySleep.sleep(2000);}");
			}
		}
		
	
		
	}

}
