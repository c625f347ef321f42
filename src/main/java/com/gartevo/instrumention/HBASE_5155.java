/*
 * Forces an interleaving between master server-shutdown handling and table deletion, and shuts
 * down the local region server after each split. The two handlers coordinate through a shared
 * state number read by Client.getState and written by Client.setState, polling once a second.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_5155 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
		
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
			}
		}
		
		if (name.equals("org.apache.hadoop.hbase.master.handler.ServerShutdownHandler")){
			CtMethod method=cc.getDeclaredMethod("process");			
			if (method!=null){
				method.insertAt(207,"com.almebex.MySleep.sleep(1000);");
				// Handshake with DeleteTableHandler: this side sets state 1 and polls until 2,
				// while handleTableOperation waits for 1 before running and sets 2 on normal
				// return, so the deletion runs wholly inside this pause; if handleTableOperation
				// throws, 2 is never set and this loop does not end.
				method.insertAt(201,"com.almebex.rpc.Client.setState(1);while(com.almebex.rpc.Client.getState()!=2){com.almebex.rpc.Client.RPCLog(\"t2\");com.almebex.MySleep.sleep(1000);}");
								
			}
		}
		
		if (name.equals("org.apache.hadoop.hbase.master.handler.DeleteTableHandler")){
			CtMethod method=cc.getDeclaredMethod("handleTableOperation");
			if (method!=null){
				method.insertBefore("com.almebex.rpc.Client.RPCLog(\"handleTableOperation\");while(com.almebex.rpc.Client.getState()!=1){com.almebex.rpc.Client.RPCLog(\"t1\");com.almebex.MySleep.sleep(1000);}");
				method.insertAfter("com.almebex.rpc.Client.setState(2);");	
			}
		}
		
		
		if (name.equals("org.apache.hadoop.hbase.regionserver.SplitTransaction")){
			CtMethod method=cc.getDeclaredMethod("execute");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.operateLocalNode(\"HRegionServer\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(5000);");	
			}
		}
		
	}

}
