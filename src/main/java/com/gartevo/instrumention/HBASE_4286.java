/*
 * Patches the HBase master so that finishInitialization reports the system as started when it
 * returns normally, and so that ServerShutdownHandler.process calls stop on its own server at a
 * fixed position; the master thus halts itself while handling a dead server.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_4286 extends Instrument {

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
				method.insertAt(120,"this.server.stop(\"HbaseAdmin stops it\");");
			}
		}
		
	}

}
