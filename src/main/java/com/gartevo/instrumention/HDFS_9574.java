/*
 * Slows DataNode storage initialization by ten seconds and, before each Sender.writeBlock, reboots
 * the DataNode returned by getSlave(1) and waits three seconds, so writes start against a
 * restarting node.
 */
package com.gartevo.instrumention;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_9574 extends Instrument{
	@Override
	public void instrument(String name,CtClass cc) throws NotFoundException, CannotCompileException,RemoteException{
		if (name.equals("org.apache.hadoop.hdfs.server.datanode.DataNode")){
			CtMethod method=cc.getDeclaredMethod("initStorage");
			if (method!=null){
				method.insertBefore("com.almebex.MySleep.sleep(10000);");
			}
		}
		

		if (name.equals("org.apache.hadoop.hdfs.protocol.datatransfer.Sender")){
			CtMethod method=cc.getDeclaredMethod("writeBlock");
			if (method!=null){
				// Runs in the instrumenting process once, when Sender is patched, not inside
				// writeBlock.
				Client.RPCLog("1");
				method.insertBefore("com.almebex.rpc.Client.operateNode(\"DataNode\",com.almebex.rpc.Client.getSlave(1),com.almebex.rpc.NodeOperation.REBOOT);com.almebex.MySleep.sleep(3000);");
			}
		}

		
		
	}
    
}
