/*
 * Stops a DataNode in the middle of BPServiceActor.register and logs the later registration and
 * block-pool removal steps. Only the BPServiceActor hook changes behaviour; the DataNode and
 * BlockPoolManager hooks only write log lines.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_14372 extends Instrument {

    @Override
    public void instrument(String name, CtClass cc)
            throws NotFoundException, CannotCompileException, RemoteException {
        if (name.equals("org.apache.hadoop.hdfs.server.datanode.DataNode")) {
            cc.getDeclaredMethod("startDataNode");
            CtMethod method = cc.getDeclaredMethod("bpRegistrationSucceeded");
            if (method != null) {
                method.insertBefore("com.almebex.rpc.Client.RPCLog(\"reach bpRegistrationSucceeded\");");
            }
        }
        if (name.equals("org.apache.hadoop.hdfs.server.datanode.BPServiceActor")) {
            CtMethod method = cc.getDeclaredMethod("register");
            if (method != null) {
                // Logs the registration, shuts down the local DataNode, then blocks until
                // shouldRun() returns false, so register goes on only once the shutdown has
                // reached this actor; while shouldRun() stays true this thread stays in the loop.
                method.insertAt(788, "com.almebex.rpc.Client.RPCLog(String.valueOf(this.bpRegistration));com.almebex.rpc.Client.operateLocalNode(\"DataNode\", com.almebex.rpc.NodeOperation.SHUTDOWN);while(shouldRun()) {com.almebex.MySleep.sleep(1000);}com.almebex.rpc.Client.RPCLog(\"get register finished\");");
            }

        }
        if (name.equals("org.apache.hadoop.hdfs.server.datanode.BPOfferService")) {
            cc.getDeclaredMethod("registrationSucceeded");
        }

        if (name.equals("org.apache.hadoop.hdfs.server.datanode.BlockPoolManager")) {
            CtMethod method = cc.getDeclaredMethod("remove");
            if (method != null) {
                // Logs bpos, which must resolve by name at this position in remove.
                method.insertAt(101, "com.almebex.rpc.Client.RPCLog(bpos.toString());");
            }

        }
    }
}
