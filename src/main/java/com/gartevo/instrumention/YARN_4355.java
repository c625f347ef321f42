/*
 * Shuts down the local node manager at the start of getPathForLocalization in the localizer
 * runner, then sleeps three seconds, so the node goes away while a resource is being localized.
 */
package com.gartevo.instrumention;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_4355 extends Instrument{

    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if (className.equals("org.apache.hadoop.yarn.server.nodemanager.containermanager.localizer.ResourceLocalizationService$LocalizerRunner")) {
            // Client.ping runs in the instrumenting process when this class is matched, not in the
            // edited method.
            Client.ping();
            CtMethod ctMethod = ctClass.getDeclaredMethod("getPathForLocalization");
            // Shut down the local node manager during localization
            ctMethod.insertBefore("com.almebex.rpc.Client.operateLocalNode(\"NodeManager\",com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(3000);");
        }

    }
}
