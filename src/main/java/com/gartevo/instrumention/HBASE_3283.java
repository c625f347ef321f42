package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_3283 extends Instrument{
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if(className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishInitialization");
            if(ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.master.handler.OpenedRegionHandler")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("process");
            if(ctMethod!=null){
                ctMethod.insertBefore("com.almebex.rpc.Client.operateNode(\"HRegionServer\",serverInfo.getHostname(),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.master.AssignmentManager")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("processServerShutdown");
            if(ctMethod!=null){
                ctMethod.insertAt(1695,"com.almebex.rpc.Client.RPCLog(String.valueOf(assignedRegions));");
            }
        }
    }
}
