package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_11458 extends Instrument{
     public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
         if(className.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
             CtMethod ctMethod = ctClass.getDeclaredMethod("initializeThreads");
             if (ctMethod!=null){
                 ctMethod.insertBefore("com.almebex.rpc.Client.setSystemStarted(true);throw new java.io.IOException(\"test\");");
             }
             ctMethod = ctClass.getDeclaredMethod("run");
             if (ctMethod!=null){
                 ctMethod.insertAt(934,"com.almebex.rpc.Client.RPCLog(String.valueOf(movedRegionsCleaner));");
             }
         }
         if(className.equals("org.apache.hadoop.hbase.regionserver.HRegionServerCommandLine")){
             ctClass.getDeclaredMethod("start");
         }
    }
}
