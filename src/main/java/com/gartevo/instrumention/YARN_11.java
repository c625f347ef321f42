/*
 * Reboots the local resource manager at the start of every finishApplicationMaster call, before
 * the service handles the master's finish request. There is no state guard, so each call sends the
 * reboot request.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_11 extends Instrument{

    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if(className.equals("org.apache.hadoop.yarn.server.resourcemanager.ApplicationMasterService")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("finishApplicationMaster");

            if(ctMethod != null){
                ctMethod.insertBefore("com.almebex.rpc.Client.operateLocalNode(\"ResourceManager\",com.almebex.rpc.NodeOperation.REBOOT);");
            }
        }

    }
}
