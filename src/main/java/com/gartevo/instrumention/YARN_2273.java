/*
 * Shuts down a node manager from inside the fair scheduler's continuous scheduling loop, so a node
 * can disappear while the loop is still working through its node list.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_2273 extends Instrument {


    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if (className.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.fair.FairScheduler")) {
            // The guard fires only when the local nodeIdList holds exactly two ids. getSlave(1)
            // picks the target through Client, and the ten-second sleep holds the loop afterward.
            CtMethod ctMethod = ctClass.getDeclaredMethod("continuousScheduling");
            // Shut down a node manager while the node list is being iterated
            ctMethod.insertAt(1006, "if (nodeIdList.size()==2){ com.almebex.rpc.Client.operateNode(\"NodeManager\",com.almebex.rpc.Client.getSlave(1),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);}");
        }
    }
}
