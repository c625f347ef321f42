/*
 * Adds a log message through Client at the start of publishContainerCreatedEvent in the
 * start-containers response record class, without changing what the method does.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_10 extends Instrument {

    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {

        if (className.equals("org.apache.hadoop.yarn.api.protocolrecords.impl.pb.StartContainersResponsePBImpl")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("publishContainerCreatedEvent");

            if (ctMethod != null) {
                ctMethod.insertBefore("com.almebex.rpc.Client.RPCLog(\"jdoe comes publishContainerCreatedEvent\");");
            }
        }
    }
}
