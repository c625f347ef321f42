package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_22041 extends Instrument {
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if(className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishActiveMasterInitialization");
            if (ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.master.assignment.RegionStateStore")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("updateMetaLocation");
            if(ctMethod!=null){
                ctMethod.insertAfter("if (serverName!=null){com.almebex.rpc.Client.setHostName(serverName.getHostname());}");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.master.procedure.RSProcedureDispatcher$ExecuteProceduresRemoteCall")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("run");
            if (ctMethod!=null){
                ctMethod.insertAt(312,"com.almebex.rpc.Client.operateNode(\"HRegionServer\",com.almebex.rpc.Client.getHostName(),com.almebex.rpc.NodeOperation.CRASH);");
            }
        }
        if (className.equals("org.apache.hadoop.hbase.master.RegionServerTracker")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("refresh");
            if(ctMethod!=null){
                ctMethod.insertBefore("if (com.almebex.rpc.Client.getState()==0){com.almebex.MySleep.sleep(60000);com.almebex.rpc.Client.setState(1);}");
            }
        }
        if (className.equals("org.apache.hadoop.hbase.master.ServerManager")){
            ctClass.getDeclaredMethod("expireServer");
        }
    }
}
