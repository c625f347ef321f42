/*
 * Patches HBase master and region-server classes at load time to stage a region move while a
 * region server goes down. Each if block matches one class name and compiles Java source into one
 * method with Javassist. The blocks don't depend on each other, so HMaster is patched by two of
 * them in one call. Master startup and region-server names are reported through Client, and long
 * sleeps are added around region closing and server-shutdown handling.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_3874 extends Instrument {

	@Override
	public void instrument(String name,CtClass cc) throws NotFoundException, CannotCompileException, RemoteException{
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
			}
		}
		
		if (name.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
			CtMethod method=cc.getDeclaredMethod("reportForDuty");
			if (method!=null){
				method.insertAt(1499,"com.almebex.rpc.Client.addServerName(serverInfo.getServerName());");
			}
		}
		
		
		if (name.equals("org.apache.hadoop.hbase.master.handler.OpenedRegionHandler")){
			CtMethod method=cc.getDeclaredMethod("process");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.moveRegion(regionInfo.getEncodedName(),serverInfo.getHostname());");
			}
		}
		
				
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("move");
			if (method!=null){
				// Shuts down the region server returned by getSlave(1) partway through move, then
				// sleeps ten seconds so the master carries on while that server is gone.
				method.insertAt(732,"com.almebex.rpc.Client.operateNode(\"HRegionServer\",com.almebex.rpc.Client.getSlave(1),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
			}
		}
						
		if (name.equals("org.apache.hadoop.hbase.master.handler.ClosedRegionHandler")){
			CtMethod method=cc.getDeclaredMethod("process");
			if (method!=null){
				method.insertBefore("com.almebex.MySleep.sleep(20000);");
			}
		}	
		
		if (name.equals("org.apache.hadoop.hbase.master.AssignmentManager")){
			CtMethod method=cc.getDeclaredMethod("processServerShutdown");
			if (method!=null){
				method.insertBefore("com.almebex.MySleep.sleep(20000);");
			}
		}	
		
		
	
	}
}
