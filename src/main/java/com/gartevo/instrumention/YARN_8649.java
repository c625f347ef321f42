package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_8649 extends Instrument{
    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
        if(name.equals("org.apache.hadoop.yarn.server.nodemanager.containermanager.localizer.LocalResourcesTrackerImpl")){
            CtMethod m = cc.getDeclaredMethod("getPathForLocalization");
            m.insertAt(501,"com.almebex.rpc.Client.RPCLog(req.toString());com.almebex.rpc.Client.RPCLog(localrsrc.toString());");
            m.insertAt(502,"com.almebex.rpc.Client.operateLocalNode(\"NodeManager\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(20000);");
            m.insertAt(503,"com.almebex.rpc.Client.RPCLog(rsrc.toString());com.almebex.rpc.Client.RPCLog(localPath.toString());com.almebex.rpc.Client.RPCLog(localrsrc.toString());");
        }
    }

}
