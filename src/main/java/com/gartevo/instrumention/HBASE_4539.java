/*
 * Patches the HBase master so that OpenedRegionHandler.process first shuts down the region server
 * named by its serverInfo host name and waits five seconds, and so that finishInitialization
 * reports startup on normal return; the opened-region event is then handled after its server is
 * already gone.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_4539 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.hbase.master.handler.OpenedRegionHandler")){
			CtMethod method=cc.getDeclaredMethod("process");
			if (method!=null){
				method.insertBefore("com.almebex.rpc.Client.operateNode(\"HRegionServer\",this.serverInfo.getHostname(),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(5000);");	
			}
		}
		
		
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
			}
		}
		

	}

}
