package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_22023 extends Instrument {
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if(className.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("startServices");
            if(ctMethod!=null){
                ctMethod.insertBefore("com.almebex.rpc.Client.RPCLog(\"reach startServices\");" +
                        "com.almebex.rpc.Client.operateLocalNode(\"HRegionServer\",com.almebex.rpc.NodeOperation.SHUTDOWN);" +
                        "while(!isStopped()){}" +
                        "com.almebex.rpc.Client.RPCLog(\"HRegionServer isStopped\");");
                ctMethod.insertAt(1993,"com.almebex.rpc.Client.RPCLog(\"reach lease\");");
            }
        }
    }
}
