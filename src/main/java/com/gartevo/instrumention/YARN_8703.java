package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_8703 extends Instrument{

    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException, RemoteException {
        if(name.equals("org.apache.hadoop.mapreduce.JobSubmitter")){
            CtMethod m = cc.getDeclaredMethod("submitJobInternal");
            if(m!=null){
                m.insertAt(158,"com.almebex.rpc.Client.setId(jobId.toString());");
            }
        }

        if(name.equals("org.apache.hadoop.yarn.server.nodemanager.containermanager.localizer.event.ResourceLocalizedEvent")){
            CtConstructor[] cs = cc.getDeclaredConstructors();
            for (CtConstructor m : cs) {
                m.insertAfter("com.almebex.rpc.Client.killJob();com.almebex.MySleep.sleep(5000);");
            }
        }

    }

}
