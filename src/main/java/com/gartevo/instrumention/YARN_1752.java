/*
 * Makes the MapReduce application master unregister from the resource manager and exit before it
 * ever registers. The first three checks add the class-loader flag to the master and task launch
 * commands and append a jar to the classpath variable, so those JVMs load classes through
 * InstrumentClassLoader. The RMCommunicator edit runs unregister() and System.exit(1) at the start
 * of register, so the body of register never runs.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_1752 extends Instrument{

    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.contains("YARNRunner")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("createApplicationSubmissionContext");
            if (ctMethod != null) {
                ctMethod.insertAt(390, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }
        if(className.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("setClasspath");
            if (ctMethod != null) {
                // Inserted at a given line rather than at the start, because the code uses the
                // local classpathEnvVar, which must already be assigned and in scope at that
                // point.
                ctMethod.insertAt(212, "org.apache.hadoop.yarn.util.Apps.addToEnvironment(environment,classpathEnvVar, \"/tmp/trigger.jar\");");
            }
        }
        if (className.equals("org.apache.hadoop.mapred.MapReduceChildJVM")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("getVMCommand");
            if (ctMethod != null) {
                ctMethod.insertAt(168, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }

        if (className.equals("org.apache.hadoop.mapreduce.v2.app.rm.RMCommunicator")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("register");
            if(ctMethod!=null) {
                // Unregister before registering, then exit
                ctMethod.insertBefore("unregister();System.exit(1);");
            }

        }

        if (className.equals("org.apache.hadoop.mapreduce.v2.app.rm.RMCommunicator")) {
            ctClass.getDeclaredMethod("unregister");

        }
    }
}
