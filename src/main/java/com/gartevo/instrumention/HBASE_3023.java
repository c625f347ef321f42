package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_3023 extends Instrument{
    public void instrument(String className, CtClass ctClass)  throws NotFoundException, CannotCompileException, RemoteException {
        if(className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishInitialization");
            if (ctMethod!=null) ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
        }
        if(className.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("postOpenDeployTasks");
            if(ctMethod!=null) ctMethod.insertAt(1352,"com.almebex.rpc.Client.operateLocalNode(\"HRegionServer\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);System.exit(1);");
        }
        if(className.equals("org.apache.hadoop.hbase.catalog.MetaReader")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("getServerUserRegions");
            if(ctMethod!=null){
                ctMethod.insertAt(596,"com.almebex.rpc.Client.RPCLog(String.valueOf(pair));");
            }
        }
    }
}
