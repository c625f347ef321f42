package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_13546 extends Instrument{
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if(className.equals("org.apache.hadoop.hbase.master.HMaster")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishActiveMasterInitialization");
            if(ctMethod!=null){
                ctMethod.insertAfter("com.almebex.rpc.Client.setSystemStarted(true);");
            }
        }
        if(className.equals("org.apache.hadoop.hbase.zookeeper.MasterAddressTracker")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("parse");
            if (ctMethod!=null) {
                ctMethod.insertBefore("com.almebex.rpc.Client.operateNode(\"HMaster\",com.almebex.rpc.Client.getSlave(0),com.almebex.rpc.NodeOperation.CRASH);");
            }
        }
    }
}
