package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_7 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerApplicationAttempt")) {
			CtMethod m = cc.getDeclaredMethod("removeRMContainer");
			if (m != null) {
				m.insertAt(400,
						"if (com.almebex.StackTrace.contextContain(\"AbstractYarnSchedulercompletedContainerAbstractYarnSchedulerupdateCompletedContainersAbstractYarnSchedulernodeUpdateFifoSchedulernodeUpdate\")){com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop12\",com.almebex.rpc.NodeOperation.SHUTDOWN);}");
			}
		}

	}

}
