package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_10214 extends Instrument{
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishInitialization");
            if (ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
            }
        }
        if (className.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
            CtMethod ctMethod =  ctClass.getDeclaredMethod("tryRegionServerReport");
            if(ctMethod!=null){
                ctMethod.insertBefore("if (com.almebex.rpc.Client.systemStarted()){" +
                        " com.almebex.rpc.Client.operateNode(\"HMaster\",\"worker-node.example\",com.almebex.rpc.NodeOperation.CRASH);" +
                        "com.almebex.MySleep.sleep(2000);}");
            }
            ctMethod = ctClass.getDeclaredMethod("getMaster");
            if(ctMethod!=null){
                ctMethod.insertBefore("if (com.almebex.rpc.Client.systemStarted()){this.clusterStatusTracker.setClusterDown();}");
            }
        }
    }
}
