package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_8650 extends Instrument{
    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
        if(name.equals("org.apache.hadoop.yarn.server.nodemanager.containermanager.launcher.ContainerLaunch")){
            CtMethod m = cc.getDeclaredMethod("launchContainer");
            m.insertAt(498,"com.almebex.rpc.Client.operateLocalNode(\"NodeManager\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
            m.insertAt(503,"com.almebex.MySleep.sleep(20000);");
        }
    }
}
