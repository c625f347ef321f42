package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9194 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
		if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.DefaultAMSProcessor")){
			CtMethod m = cc.getDeclaredMethod("registerApplicationMaster");
			m.insertAt(135,"com.almebex.rpc.Client.RPCLog(\"----------\" +\" Reach registerApplicationMaster\");com.almebex.rpc.Client.RPCLog(\"----------\" +applicationAttemptId.getApplicationId().toString());while(!com.almebex.rpc.Client.getComponentToHost(applicationAttemptId.getApplicationId().toString()).startsWith(\"hadoop\")){com.almebex.MySleep.sleep(1000);}com.almebex.rpc.Client.operateNode(\"NodeManager\",com.almebex.rpc.Client.getComponentToHost(applicationAttemptId.getApplicationId().toString()),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(20000);");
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
