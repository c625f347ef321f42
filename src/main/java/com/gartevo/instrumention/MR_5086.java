/*
 * Reboots the resource manager whenever the job engine checks a job after a task completes. It
 * also crashes the application master once the master has cleaned up its staging directory. The
 * first three checks add the class-loader flag to the launch commands and the jar to the container
 * CLASSPATH, as in the other MapReduce setups, each with its own source line numbers.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class MR_5086 extends Instrument{
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if (className.contains("YARNRunner")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("createApplicationSubmissionContext");
            if (ctMethod != null) {
                ctMethod.insertAt(396, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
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
                ctMethod.insertAt(169, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }

        if (className.equals("org.apache.hadoop.mapreduce.v2.app.job.impl.JobImpl$TaskCompletedTransition")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("checkJobAfterTaskCompletion");
            if (ctMethod != null) {
                // There is no state guard, so the reboot request is sent on every call, followed
                // by a five-second pause before the check goes on.
                ctMethod.insertBefore("com.almebex.rpc.Client.operateNode(\"ResourceManager\",\"hadoop11\",com.almebex.rpc.NodeOperation.REBOOT);com.almebex.MySleep.sleep(5000);");
            }
        }
        if (className.equals("org.apache.hadoop.mapreduce.v2.app.MRAppMaster")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("cleanupStagingDir");
            // The crash runs at each normal return of cleanupStagingDir, so the staging directory
            // is already removed when the master goes down. The sleep runs only if the crash call
            // returns.
            ctMethod.insertAfter("com.almebex.rpc.Client.operateLocalNode(\"MRAppMaster\",com.almebex.rpc.NodeOperation.CRASH);com.almebex.MySleep.sleep(5000);");
        }


    }
}
