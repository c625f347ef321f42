/*
 * Crashes the local YARN child JVM at the start of each MapTask run, before any map work is done.
 * There is no state guard, so every map task that starts in an instrumented JVM is hit.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_3 extends Instrument{

    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.mapred.MapTask")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("run");
            if (ctMethod != null) {
                ctMethod.insertBefore("com.almebex.rpc.Client.operateLocalNode(\"YarnChild\",com.almebex.rpc.NodeOperation.CRASH);");
            }
        }
    }
}
