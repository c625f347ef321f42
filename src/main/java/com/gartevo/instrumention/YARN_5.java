package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_5 extends Instrument{
	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if(name.equals("org.apache.hadoop.mapreduce.v2.api.protocolrecords.impl.pb.GetTaskAttemptCompletionEventsRequestPBImpl")){
			CtMethod m = cc.getDeclaredMethod("setJobId");
			if (m != null) {
				m.insertAfter("if (com.almebex.StackTrace.contextContain(\"ClientServiceDelegategetTaskCompletionEventsYARNRunnergetTaskCompletionEventsJob$6runJob$6run\")){com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop12\",com.almebex.rpc.NodeOperation.CRASH);}");
			}
		}
	}

}
