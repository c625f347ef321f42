package com.gartevo.instrumention;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9223 extends Instrument{
    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
        if (name.startsWith("org.apache.log4j")){
            Client.RPCLog("##################################find apache logger");
        }
        if (name.equals("org.slf4j.event.EventRecodingLogger")){
            Client.RPCLog("##################################find slf logger");
            CtMethod[] methods = cc.getDeclaredMethods("recordEvent");
            if(methods.length>=1){
                methods[0].insertBefore("com.almebex.rpc.Client.RPCLog(msg);");
            }
        }
        if (name.equals("org.apache.hadoop.yarn.server.nodemanager.NodeManager")){
            CtMethod m = cc.getDeclaredMethod("initAndStartRecoveryStore");
            if(m!=null){
                m.insertBefore("throw new java.io.IOException();");
            }
        }
    }
}
