/*
 * Reboots a region server during master initialization and then slows its re-registration. Two
 * blocks patch the same finishInitialization: one reports startup on normal return, the other,
 * guarded by systemStarted(), reboots the HRegionServer on the named host at a fixed position and
 * sleeps twenty seconds.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_5916 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
		
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
			}
		}
		
		
		if (name.equals("org.apache.hadoop.hbase.master.HMaster")){
			CtMethod method=cc.getDeclaredMethod("finishInitialization");
			if (method!=null){
				method.insertAt(523,"if (com.almebex.rpc.Client.systemStarted()){ com.almebex.rpc.Client.operateNode(\"HRegionServer\",\"hadoop11\",com.almebex.rpc.NodeOperation.REBOOT);com.almebex.MySleep.sleep(20000);}");
			}
		}
		

		if (name.equals("org.apache.hadoop.hbase.master.ServerManager")){
			CtMethod method=cc.getDeclaredMethod("recordNewServer");
			if (method!=null){
				// Only registrations whose server name contains the host string are delayed, by
				// ten seconds after printing a stack trace.
				method.insertBefore("if (com.almebex.rpc.Client.systemStarted()&&serverName.toString().contains(\"hadoop11\")){com.almebex.rpc.Client.RPCPrintStackTrace();com.almebex.MySleep.sleep(10000);}");			
			}
		}
		
		
	}

}
