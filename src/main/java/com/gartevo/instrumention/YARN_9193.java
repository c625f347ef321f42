package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9193 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.rmapp.attempt.RMAppAttemptImpl$AMContainerAllocatedTransition")) {
			CtMethod m = cc.getDeclaredMethod("transition");
			m.insertAt(1209,
					"while (com.almebex.rpc.Client.getState()!=1){com.almebex.MySleep.sleep(100);}com.almebex.rpc.Client.RPCPrintStackTrace();");
		}

		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.rmcontainer.RMContainerImpl$ContainerStartedTransition")) {
			CtMethod m = cc.getDeclaredMethod("transition");
			m.insertBefore("com.almebex.rpc.Client.operateNode(\"NodeManager\", container.getNodeId().getHost(),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(20000);");

		}

		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerApplicationAttempt")) {
			CtMethod m = cc.getDeclaredMethod("removeRMContainer");
			m.insertBefore("com.almebex.rpc.Client.RPCPrintStackTrace();");
		}

		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerApplicationAttempt")) {
			CtMethod m = cc.getDeclaredMethod("addRMContainer");
			m.insertBefore("com.almebex.rpc.Client.RPCPrintStackTrace();");
		}

		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerApplicationAttempt")) {
			CtMethod m = cc.getDeclaredMethod("getRMContainer");
			m.insertBefore("com.almebex.rpc.Client.RPCPrintStackTrace();");
		}

		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.common.fica.FiCaSchedulerApp")) {
			CtMethod m = cc.getDeclaredMethod("apply");
			m.insertAt(595,"com.almebex.rpc.Client.RPCPrintStackTrace();");
		}

		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.common.fica.FiCaSchedulerApp")) {
			CtMethod m = cc.getDeclaredMethod("containerCompleted");
			m.insertAt(212,"com.almebex.rpc.Client.setState(1);com.almebex.rpc.Client.RPCPrintStackTrace();");
		}

		if (name.contains("YARNRunner")){
			CtMethod m = cc.getDeclaredMethod("setupAMCommand");
			if(m!=null){
				m.insertAt(447,"vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
			}
		}

		if (name.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")){
			CtMethod m = cc.getDeclaredMethod("setClasspath");
			if(m!=null){
				m.insertBefore("org.apache.hadoop.mapreduce.v2.util.MRApps.addToEnvironment(environment,\"CLASSPATH\", \"/tmp/trigger.jar\");");
			}
		}

		if (name.equals("org.apache.hadoop.mapred.MapReduceChildJVM")){
			CtMethod m = cc.getDeclaredMethod("getVMCommand");
			if(m!=null){
				m.insertAt(118,"vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
			}
		}

	}

}
