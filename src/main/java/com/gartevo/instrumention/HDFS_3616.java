/*
 * Delays and fails DataNode startup on one host and forces an order between volume shutdown and
 * block-pool shutdown. FsVolumeImpl.shutdown sets state 1 and waits for 2, while shutdownBlockPool
 * waits for 1 and sets 2 on normal return, so the block pool is shut down while the volume
 * shutdown is paused.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_3616 extends Instrument {

	@Override
	public void instrument(String name,CtClass cc) throws NotFoundException, CannotCompileException,RemoteException{
		if (name.equals("org.apache.hadoop.hdfs.server.datanode.DataNode")){
		CtMethod method=cc.getDeclaredMethod("startDataNode");
		if (method!=null){
			// On the host matching the string, startDataNode sleeps twenty seconds and then throws
			// IOException on return, so startup fails after its work is done.
			method.insertAfter("if (com.almebex.rpc.Client.getLocalHostName().equals(\"hadoop15\")) {com.almebex.MySleep.sleep(20000);throw new java.io.IOException(\"test\");}");
		}
		method=cc.getDeclaredMethod("shutdown");
		if (method!=null){
			method.insertAt(1098, "com.almebex.MySleep.sleep(5000);");
		}
		}
		
		if (name.equals("org.apache.hadoop.hdfs.server.datanode.fsdataset.impl.FsVolumeImpl")){
		CtMethod method=cc.getDeclaredMethod("shutdownBlockPool");
		if (method!=null){
			method.insertAt(225, "bpSlices.put(null,bp);while(com.almebex.rpc.Client.getState()!=1){com.almebex.MySleep.sleep(1000);}");
			method.insertAfter("com.almebex.rpc.Client.setState(2);");
		}
		method=cc.getDeclaredMethod("shutdown");
		if (method!=null){
			method.insertAt(210,"com.almebex.rpc.Client.setState(1);while(com.almebex.rpc.Client.getState()!=2){com.almebex.MySleep.sleep(1000);}");

		}

		}
		
	
	}
	
	
}
