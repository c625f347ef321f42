package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9238 extends Instrument {
	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {

		// The nested class is matched by its binary name, with "$".
		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.OpportunisticContainerAllocatorAMService$OpportunisticAMSProcessor")) {

			CtMethod method;

			// getDeclaredMethod throws NotFoundException when the method is absent, and that
			// leaves instrument().
			method = cc.getDeclaredMethod("allocate");
			if (method != null) {
				method.insertBefore(
						"com.almebex.rpc.Client.RPCLog(\"1\"+String.valueOf(appAttemptId));");

				// insertAt line numbers refer to the target class's source and only fit the
				// matching source.
				method.insertAt(174,
						"com.almebex.rpc.Client.RPCLog(\"5\"+String.valueOf(appAttemptId)+String.valueOf(appAttempt.getOpportunisticContainerContext()));");

				// Shuts down the NodeManager on the host stored by the MRAppMaster hook below,
				// then pauses 10 s.
				method.insertAt(169, "com.almebex.rpc.Client.operateNode(\"NodeManager\",com.almebex.rpc.Client.getCourier(\"pi_YARN_462-NodeManager_host\"),com.almebex.rpc.NodeOperation.SHUTDOWN);"
						+ "com.almebex.MySleep.sleep(10000);");

				method.insertAt(177, "com.almebex.rpc.Client.RPCLog(String.valueOf(appAttemptId)+\"appAttempt==\"+String.valueOf(appAttempt));");
			}

			// The numeric prefixes "1" to "6" show which hook ran.
			method = cc.getDeclaredMethod("registerApplicationMaster");
			method.insertBefore(
					"com.almebex.rpc.Client.RPCLog(\"2\"+String.valueOf(applicationAttemptId));");
			
			method.insertAt(157,
					"com.almebex.rpc.Client.RPCLog(\"4\"+String.valueOf(appAttempt.getOpportunisticContainerContext()));");
			
		}

		if (name.equals("org.apache.hadoop.mapreduce.v2.app.MRAppMaster")) {
			CtMethod method;

			method = cc.getDeclaredMethod("main");
			if (method != null) {
				method.insertBefore("com.almebex.rpc.Client.RPCLog(\"3\");");
				method.insertBefore(
						"com.almebex.rpc.Client.RPCLog(\"MRAppMaster!\");com.almebex.rpc.Client.setCourier(\"pi_YARN_462-NodeManager_host\",com.almebex.rpc.Client.getLocalHostName());");
			}
		}
		
		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerApplication")) {
            CtMethod method;

            method = cc.getDeclaredMethod("setCurrentAppAttempt");
            method.insertBefore(
                    "com.almebex.rpc.Client.RPCLog(\"6\");");
            
        }
	}

}
