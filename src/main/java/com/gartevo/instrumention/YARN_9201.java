package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9201 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.amlauncher.AMLauncher")) {
			CtMethod m = cc.getDeclaredMethod("launch");
			m.insertAt(124,
					"com.almebex.rpc.Client.RPCLog(\"----------\" +\" Reach launch\");com.almebex.rpc.Client.RPCLog(\"----------\" +masterContainer.getId().toString() + \"  \"  + masterContainer.getNodeId().toString().substring(0,8));com.almebex.rpc.Client.operateNode(\"NodeManager\",(masterContainer.getNodeId().toString()).substring(0,8),com.almebex.rpc.NodeOperation.SHUTDOWN);while (com.almebex.rpc.Client.getState()!=1){com.almebex.MySleep.sleep(100);com.almebex.rpc.Client.RPCLog(\"----------\" +\" wait for failed\");}");
			m = cc.getDeclaredMethod("onAMLaunchFailed");
			m.insertBefore("com.almebex.rpc.Client.setState(2);");
		}



		if (name.equals(
				"org.apache.hadoop.yarn.server.resourcemanager.rmapp.attempt.RMAppAttemptImpl$FinalStateSavedTransition")) {
			CtMethod m = cc.getDeclaredMethod("transition");
			m.insertBefore("com.almebex.rpc.Client.setState(1);");

		}

		if (name.equals("org.apache.hadoop.mapreduce.Job")) {
			CtMethod m = cc.getDeclaredMethod("monitorAndPrintJob");
			m.insertAt(1656,
					"while (com.almebex.rpc.Client.getState()!=2){com.almebex.MySleep.sleep(1000);com.almebex.rpc.Client.RPCLog(\"----------\" +\" wait for launch fail\");}");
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
