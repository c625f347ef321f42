/*
 * Shuts down the node manager that an opportunistic container has just been placed on, then traces
 * how the resource manager handles that container. In createOpportunisticRmContainer, the
 * container's node id is resolved to a node name through the scheduler, the node manager there is
 * shut down, and the thread sleeps ten seconds. The other edits log each completed container with
 * a stack trace. They also print the thread id at the start of the event handlers of
 * RMContainerImpl and CapacityScheduler.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_2 extends Instrument {
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if(className.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.SchedulerUtils")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("createOpportunisticRmContainer");

            if (ctMethod!= null){
                // Shut down the node manager hosting the new container
                ctMethod.insertAt(575,"com.almebex.rpc.Client.operateNode(\"NodeManager\",((org.apache.hadoop.yarn.server.resourcemanager.scheduler.AbstractYarnScheduler)rmContext.getScheduler()).getNode(container.getNodeId()).getNodeName(),com.almebex.rpc.NodeOperation.SHUTDOWN);com.almebex.MySleep.sleep(10000);");
                // insertBefore places the stack trace print at the method start, ahead of the
                // shutdown inserted further down the body.
                ctMethod.insertBefore("com.almebex.rpc.Client.RPCPrintStackTrace();");
            }
        }

        if(className.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.AbstractYarnScheduler")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("completedContainer");
            ctMethod.insertBefore("com.almebex.rpc.Client.RPCLog(rmContainer.toString());com.almebex.rpc.Client.RPCPrintStackTrace();");
        }

        if (className.equals("org.apache.hadoop.yarn.server.resourcemanager.rmcontainer.RMContainerImpl")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("handle");
            ctMethod.insertBefore("com.almebex.rpc.Client.RPCPrintThreadId();");
        }

        if (className.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.capacity.CapacityScheduler")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("handle");
            ctMethod.insertBefore("com.almebex.rpc.Client.RPCPrintThreadId();");
        }
    }
}
