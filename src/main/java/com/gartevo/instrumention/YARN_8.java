package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_8 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.mapreduce.v2.api.records.impl.pb.JobReportPBImpl")) {
			CtMethod m = cc.getDeclaredMethod("getJobId");
			if (m != null) {
				m.insertAt(106,
						"if (com.almebex.StackTrace.contextContain(\"TypeConverterfromYarnClientServiceDelegategetJobStatusYARNRunnergetJobStatusJob$1run\")){com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop12\",com.almebex.rpc.NodeOperation.CRASH);}");
			}
		}
	}

}
