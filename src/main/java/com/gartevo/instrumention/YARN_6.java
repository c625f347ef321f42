package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_6 extends Instrument {
	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {

		if (name.equals("org.apache.hadoop.yarn.api.records.impl.pb.ContainerStatusPBImpl")) {
			CtMethod m = cc.getDeclaredMethod("getContainerId");
			if (m != null) {
				m.insertAt(249,
						"if (com.almebex.StackTrace.contextContain(\"RMNodeImplhandleContainerStatusRMNodeImplaccess$1100RMNodeImpl$StatusUpdateWhenHealthyTransitiontransitionRMNodeImpl$StatusUpdateWhenHealthyTransitiontransition\")){com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop12\",com.almebex.rpc.NodeOperation.CRASH);}");
			}

		}

	}

}
