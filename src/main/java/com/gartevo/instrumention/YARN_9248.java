package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class YARN_9248 extends Instrument {

    @Override
    public void instrument(String name, CtClass cc)
            throws NotFoundException, CannotCompileException, RemoteException {

        if (name.equals("org.apache.hadoop.yarn.server.resourcemanager.OpportunisticContainerAllocatorAMService")) {
            // Logged while instrumenting, not inside the target code.
            com.almebex.rpc.Client.RPCLog("instrument success");
            CtMethod method;
            method = cc.getDeclaredMethod("handleNewContainers");
            if (method != null) {
                // Polls each second until the container's host is known, which blocks the calling
                // thread. It then shuts down that host's NodeManager and waits 20 s.
                method.insertAt(351,
                        "com.almebex.rpc.Client.RPCLog(\"\\n\\handleNewContainers:\");"
                                + "com.almebex.rpc.Client.RPCLog(\"                   :\" + rmContainer.toString());"
                                + "while(!com.almebex.rpc.Client.getComponentToHost(rmContainer.toString()).startsWith(\"hadoop\")) {"
                                + "com.almebex.MySleep.sleep(1000);" // 不一定是以hadoop开头，可以用正则匹配看先有没有载入，没有就等等
                                + "}"
                                + "com.almebex.rpc.Client.RPCLog(\":\" + com.almebex.rpc.Client.getComponentToHost(rmContainer.toString()) + \":\");"
                                + "com.almebex.rpc.Client.operateNode(\"NodeManager\",com.almebex.rpc.Client.getComponentToHost(rmContainer.toString()),com.almebex.rpc.NodeOperation.SHUTDOWN);"
                                + "com.almebex.MySleep.sleep(20000);");
            }
        }

        // contains() matches any class whose name includes YARNRunner.
        if (name.contains("YARNRunner")) {
            CtMethod method;
            method = cc.getDeclaredMethod("setupAMCommand");
            if (method != null) {
                // Makes the application master JVM load classes through InstrumentClassLoader.
                // This needs /tmp/trigger.jar on CLASSPATH, added below and copied to every node
                // by Driver.
                method.insertAt(447, "vargs.add(\"-Djava.system.class.loader"
                        + "=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }

        // 注入com.ict
        if (name.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")) {
            CtMethod method = cc.getDeclaredMethod("setClasspath");
            if (method != null) {
                method.insertBefore(
                        "org.apache.hadoop.mapreduce.v2.util.MRApps.addToEnvironment(environment,\"CLASSPATH\", \"/tmp/trigger.jar\");");
            }
        }

        if (name.equals("org.apache.hadoop.mapred.MapReduceChildJVM")) {
            CtMethod method;
            method = cc.getDeclaredMethod("getVMCommand");
            if (method != null) {
                // The same loader option for map and reduce task JVMs.
                method.insertAt(118, "vargs.add(\"-Djava.system.class.loader"
                        + "=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }

    }

}
