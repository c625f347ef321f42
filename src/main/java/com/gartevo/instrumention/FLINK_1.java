package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class FLINK_1 extends Instrument {
    public FLINK_1() {
        super();
    }
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if(className.equals("org.apache.flink.yarn.AbstractYarnClusterDescriptor")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("startAppMaster");
            if (ctMethod!=null){
                ctMethod.insertAt(826,"classPathBuilder.append(\"/tmp/trigger.jar\").append(java.io.File.pathSeparator);");
            }
            ctMethod = ctClass.getDeclaredMethod("setupApplicationMasterContainer");
            ctMethod.insertAt(1583,"javaOpts += \" -Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\";");

        }
        if(className.equals("org.apache.flink.runtime.heartbeat.HeartbeatManagerImpl")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("reportHeartbeat");
            if(ctMethod!=null){
                ctMethod.insertAt(226,"if(String.valueOf(resourceID).startsWith(\"container\")){com.almebex.rpc.Client.operateNode(\"YarnTaskExecutorRunner\",\"worker-node.example\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);}");
                ctMethod.insertAt(227,"com.almebex.rpc.Client.RPCLog(String.valueOf(resourceID));com.almebex.rpc.Client.RPCLog(String.valueOf(heartbeatMonitor));");
            }
        }
    }
}
