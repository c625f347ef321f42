/*
 * Races an application queue move against the loss of a node in the capacity scheduler. After an
 * application attempt is added, a move of that application to the queue named test is requested
 * through Client. When moveApplication then starts, it shuts down a node manager and waits until
 * removeNode sets the state value to 1. LeafQueue.detachContainer logs the node name at a given
 * line.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_1 extends Instrument {
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if(className.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.capacity.LeafQueue")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("detachContainer");

            if(ctMethod != null){
                ctMethod.insertAt(2044,"com.almebex.rpc.Client.RPCLog(node.getNodeName());");
            }
        }

        if (className.equals("org.apache.hadoop.yarn.server.resourcemanager.scheduler.capacity.CapacityScheduler")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("addApplicationAttempt");

            if(ctMethod!=null){
                // Runs at normal return, once the attempt has been added, so the application id is
                // already known to the scheduler.
                ctMethod.insertAfter("com.almebex.rpc.Client.moveQueue(applicationAttemptId.getApplicationId().toString(),\"test\");");
            }

            // ctMethod is reused for each method of the same class.
            ctMethod = ctClass.getDeclaredMethod("removeNode");
            if (ctMethod != null) {
                // Sets the state at a given source line of removeNode, which releases the wait
                // loop inserted below. If that line is never reached, the loop in moveApplication
                // never ends.
                ctMethod.insertAt(2061, "com.almebex.rpc.Client.setState(1);");
            }

            ctMethod = ctClass.getDeclaredMethod("moveApplication");
            if(ctMethod != null) {
                // Shut down a node manager and wait until its removal is seen
                ctMethod.insertBefore("com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop15\",com.almebex.rpc.NodeOperation.SHUTDOWN);while(com.almebex.rpc.Client.getState()!=1){com.almebex.rpc.Client.RPCLog(\"sleep\");com.almebex.MySleep.sleep(1000);}");
            }
        }
    }
}
