package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_5918 extends Instrument{

    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
        if(name.equals("org.apache.hadoop.yarn.server.resourcemanager.OpportunisticContainerAllocatorAMService")){
            CtMethod m = cc.getDeclaredMethod("convertToRemoteNodes");
            m.insertAt(425,"com.almebex.rpc.Client.RPCLog(String.valueOf(remoteNode));");
            m.insertAt(424,"com.almebex.rpc.Client.operateNode(\"NodeManager\",nId.getHost(),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
        }
    }
}
