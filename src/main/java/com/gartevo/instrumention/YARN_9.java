package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.fifo.FifoScheduler")) {
			CtMethod m = cc.getDeclaredMethod("completedContainerInternal");
			if (m != null) {
				m.insertBefore("com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop12\",com.almebex.rpc.NodeOperation.SHUTDOWN);");
			}
		}

	}

}
