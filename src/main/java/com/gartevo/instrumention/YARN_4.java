/*
 * Crashes the node manager on one fixed host when a task-attempt completion-events request has its
 * job id set.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_4 extends Instrument {
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.mapreduce.v2.api.protocolrecords.impl.pb.GetTaskAttemptCompletionEventsRequestPBImpl")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("setJobId");
            if (ctMethod != null) {
                ctMethod.insertAt(97, "com.almebex.rpc.Client.operateNode(\"NodeManager\",\"hadoop12\",com.almebex.rpc.NodeOperation.CRASH);");
                // Prints a stack trace at the start of setJobId, so the caller that builds the
                // request is recorded before the crash request at the later line.
                ctMethod.insertBefore("com.almebex.rpc.Client.RPCPrintStackTrace();");
            }
        }
    }
}
