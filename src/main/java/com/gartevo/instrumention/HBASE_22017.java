package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_22017 extends Instrument {
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishActiveMasterInitialization");
            if (ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.master.assignment.RegionStateStore")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("updateMetaLocation");
            if (ctMethod!=null){
                ctMethod.insertAfter("if (serverName!=null){com.almebex.rpc.Client.setHostName(serverName.getHostname().toString().substring(0,Math.min(8,serverName.getHostname().length())));}");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.regionserver.HStore")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("getScanner");
            if(ctMethod!=null){
                ctMethod.insertAt(2045,"com.almebex.rpc.Client.operateNode(\"HRegionServer\",com.almebex.rpc.Client.getHostName(),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.regionserver.Leases")){
            ctClass.getDeclaredMethod("close");
        }

    }
}
