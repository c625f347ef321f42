package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_10272 extends Instrument {
     public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishInitialization");
            if (ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
            }
        }
        if (className.equals("org.apache.hadoop.hbase.catalog.CatalogTracker")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("getCachedConnection");
            if(ctMethod!=null){
                ctMethod.insertBefore("if (com.almebex.rpc.Client.systemStarted()){com.almebex.rpc.Client.RPCLog(String.valueOf(sn.getHostname()));com.almebex.rpc.Client.RPCPrintStackTrace();com.almebex.rpc.Client.operateNode(\"HRegionServer\",sn.getHostname(),com.almebex.rpc.NodeOperation.CRASH);com.almebex.MySleep.sleep(5000);}");
            }
        }
        if (className.equals("org.apache.hadoop.hbase.ipc.HBaseClient$Connection")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("setupIOstreams");
            if (ctMethod!=null){
                ctMethod.insertAt(429,"if (com.almebex.rpc.Client.systemStarted()){com.almebex.rpc.Client.RPCPrintStackTrace();}");
            }
        }
    }
}
