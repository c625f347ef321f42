package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_3867 extends Instrument{
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishInitialization");
            if (ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
                ctMethod.insertAfter("com.almebex.rpc.Client.operateLocalNode(\"HMaster\",com.almebex.rpc.NodeOperation.REBOOT);com.almebex.MySleep.sleep(2000);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.catalog.CatalogTracker")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("getMetaServerConnection");
            if (ctMethod!=null){
                ctMethod.insertBefore("if (com.almebex.rpc.Client.systemStarted()){throw new java.net.NoRouteToHostException(\"test\");}");
            }
        }
    }
}
