package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9164 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.yarn.server.scheduler.OpportunisticContainerAllocator")) {
			CtMethod m = cc.getDeclaredMethod("allocateContainersInternal");
			m.insertAt(441,
					"if (String.valueOf(container.getId()).endsWith(\"0002\")){com.almebex.rpc.Client.operateNode(\"NodeManager\",rNodeHost,com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);}");
		}

	}

}
