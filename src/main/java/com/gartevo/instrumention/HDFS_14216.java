/*
 * Logs the host chosen in NamenodeWebHdfsMethods.chooseDatanode at a fixed position; the local
 * host must be in scope there and readable by name, or compilation fails with
 * CannotCompileException.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_14216 extends Instrument {
	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.hdfs.server.namenode.web.resources.NamenodeWebHdfsMethods")) {
			CtMethod method = cc.getDeclaredMethod("chooseDatanode");
			if (method != null) {
				method.insertAt(280, "com.almebex.rpc.Client.RPCLog(\"get chooseDatanode\" + host.toString());");
			}
		}
	}
}
