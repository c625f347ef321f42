/*
 * Injects a single crash of the MapReduce application master into a YARN job. The first three
 * checks add the InstrumentClassLoader flag to the client and task launch commands and add a jar
 * to the container CLASSPATH, so the launched JVMs also load classes through that loader. The last
 * check edits the attempt-succeeded transition of a task. A state value read and set through
 * Client guards the crash and moves from 0 to 1, so only the first successful attempt triggers it.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class MR_3463 extends Instrument {
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        // contains rather than equals, so any class whose name holds this text matches, nested
        // classes included.
        if (className.contains("YARNRunner")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("createApplicationSubmissionContext");
            if (ctMethod != null) {
                // insertAt places the code before the given source line of the target method. The
                // code names the local list vargs, so it compiles only if the target class carries
                // its local-variable table.
                ctMethod.insertAt(330, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }
        if(className.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("setClasspath");
            if (ctMethod != null) {
                ctMethod.insertBefore("org.apache.hadoop.yarn.util.Apps.addToEnvironment(environment,\"CLASSPATH\", \"/tmp/trigger.jar\");");
            }
        }
        if (className.equals("org.apache.hadoop.mapred.MapReduceChildJVM")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("getVMCommand");
            if (ctMethod != null) {
                ctMethod.insertAt(187, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }
        if (className.equals("org.apache.hadoop.mapreduce.v2.app.job.impl.TaskImpl$AttemptSucceededTransition")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("transition");
            // insertAfter runs the code at each normal return, after the transition has done its
            // own work. The five-second sleep comes before the crash request.
            if (ctMethod != null) {
                // Crash the MRAppMaster once, after the first successful attempt
                ctMethod.insertAfter("if (com.almebex.rpc.Client.getState()==0){com.almebex.rpc.Client.setState(1);com.almebex.MySleep.sleep(5000);com.almebex.rpc.Client.operateLocalNode(\"MRAppMaster\", com.almebex.rpc.NodeOperation.CRASH);}");

            }
        }
    }
}
