/*
 * Crashes the HBase master from a region server's periodic report path and marks the cluster down
 * when that server next builds its status stub; both region-server hooks act only after
 * systemStarted() returns true.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_8790 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
		
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
			}
		}
		
		if (name.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
			CtMethod method=cc.getDeclaredMethod("tryRegionServerReport");
			if (method!=null){
				method.insertBefore("if (com.almebex.rpc.Client.systemStarted()){ com.almebex.rpc.Client.operateNode(\"HMaster\",\"hadoop11\",com.almebex.rpc.NodeOperation.CRASH);com.almebex.MySleep.sleep(2000);}");
				// Logs the second element of the local p, so p must be in scope at this position
				// and the class must carry local-variable debug info for Javassist to resolve it
				// by name.
				method.insertAt(999,"com.almebex.rpc.Client.RPCLog(String.valueOf(p.getSecond()));");
			}
			method=cc.getDeclaredMethod("createRegionServerStatusStub");
			if (method!=null){
				method.insertBefore("if (com.almebex.rpc.Client.systemStarted()){this.clusterStatusTracker.setClusterDown();}");
			}
		}


		
		
	}

}
