package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9165 extends Instrument{
    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
        if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerUtils")){
            CtMethod m = cc.getDeclaredMethod("createOpportunisticRmContainer");
            m.insertBefore("com.almebex.rpc.Client.RPCLog(\"----------\" +\" Reach createOpportunisticRmContainer\");com.almebex.MySleep.sleep(5000);com.almebex.rpc.Client.operateNode(\"NodeManager\",(container.getNodeId().toString()).substring(0,8),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(8000);");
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
