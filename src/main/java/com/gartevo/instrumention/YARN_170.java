/*
 * Makes the resource manager reject a node manager once that node has registered, and ends the
 * node manager from inside its state-change handler. registerWithRM sets the state value to 1 when
 * registration returns. From then on, isValidNode answers false for one fixed host name.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_170 extends Instrument{

    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if(className.equals("org.apache.hadoop.yarn.server.resourcemanager.NodesListManager")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("isValidNode");

            if(ctMethod !=null){
                // Reject the node once it has registered
                ctMethod.insertBefore("if (hostName.equals(\"hadoop15\")&&com.almebex.rpc.Client.getState()==1) {return false;}");
            }
        }

        if(className.equals("org.apache.hadoop.yarn.server.nodemanager.NodeManager")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("stateChanged");
            if(ctMethod !=null){
                // Asks for a graceful kill of the local node manager from inside stateChanged,
                // then sleeps one second. The call sits at a given source line, so it runs only on
                // paths that reach that line.
                ctMethod.insertAt(247,"com.almebex.rpc.Client.operateLocalNode(\"Nodemanager\", com.almebex.rpc.NodeOperation.GRACEKILL);com.almebex.MySleep.sleep(1000);");
            }
            ctMethod = ctClass.getDeclaredMethod("stop");
            if(ctMethod != null){
                // Logs each stop call, so the shutdown shows up in the Client log.
                ctMethod.insertBefore("com.almebex.rpc.Client.RPCLog(\"stop\");");
            }
        }

        if (className.equals("org.apache.hadoop.yarn.server.nodemanager.NodeStatusUpdaterImpl")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("registerWithRM");
            if (ctMethod != null) {
                // insertAfter runs only on a normal return, so a registration that throws leaves
                // the state unchanged.
                ctMethod.insertAfter("com.almebex.rpc.Client.setState(1);");
            }
        }
    }
}
