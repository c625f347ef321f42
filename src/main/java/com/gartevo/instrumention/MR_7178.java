/*
 * Makes the first YARN child JVM fail at startup by throwing from its main method. A state value
 * read and set through Client guards the throw: at 0 it is set to 1 and IllegalStateException is
 * thrown, while later children only log that they reached main. The other checks put the
 * class-loader flag into the application master and task JVM commands and add a jar to the
 * container CLASSPATH, so these JVMs load classes through InstrumentClassLoader.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class MR_7178 extends Instrument{
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.mapred.YarnChild")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("main");
            if (ctMethod != null) {
                // The log call comes before the guard, so every child that reaches this line is
                // recorded, including the one that fails.
                ctMethod.insertAt(167, "com.almebex.rpc.Client.RPCLog(\"Reach YarnChild main\");if (com.almebex.rpc.Client.getState()==0){com.almebex.rpc.Client.setState(1);throw new java.lang.IllegalStateException();}");
            }
        }

        if (className.contains("YARNRunner")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("setupAMCommand");
            if (ctMethod != null) {
                ctMethod.insertAt(447, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }

        if(className.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("setClasspath");
            if (ctMethod != null) {
                ctMethod.insertBefore("org.apache.hadoop.mapreduce.v2.util.MRApps.addToEnvironment(environment,\"CLASSPATH\", \"/tmp/trigger.jar\");");
            }
        }

        if (className.equals("org.apache.hadoop.mapred.MapReduceChildJVM")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("getVMCommand");
            if (ctMethod != null) {
                ctMethod.insertAt(118, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }
    }
}
