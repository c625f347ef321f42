package com.gartevo.instrumention;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_7786 extends Instrument {

    @Override
    public void instrument(String name, CtClass cc) throws NotFoundException, CannotCompileException {
        if(name.equals("org.apache.hadoop.mapreduce.JobSubmitter")){
            CtMethod m = cc.getDeclaredMethod("submitJobInternal");
            m.insertAt(160,"com.almebex.rpc.Client.setId(jobId.toString());");
        }
        if(name.equals("org.apache.hadoop.yarn.server.resourcemanager.amlauncher.AMLauncher")){
            CtMethod m = cc.getDeclaredMethod("launch");
            m.insertBefore("com.almebex.rpc.Client.killJob();com.almebex.MySleep.sleep(10000);");
        }
    }
}
