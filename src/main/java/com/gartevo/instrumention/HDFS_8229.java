/*
 * Holds DataNode registration at the NameNode between the second image load and the next
 * lazy-persist scrub. loadFSImage advances state 0 to 1 and 1 to 2, the scrubber's
 * clearCorruptLazyPersistFiles moves 2 to 3, and registerDatanode polls once a second while state
 * is 2.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_8229 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
		
		if (name.equals("org.apache.hadoop.hdfs.server.namenode.FSImage")){
			CtMethod method=cc.getDeclaredMethod("loadFSImage");
			if (method!=null){
				method.insertAt(920, "if (com.almebex.rpc.Client.getState()==0){com.almebex.rpc.Client.setState(1);}else if (com.almebex.rpc.Client.getState()==1){com.almebex.rpc.Client.setState(2);}");
			}
		}
		
		if (name.equals("org.apache.hadoop.hdfs.server.namenode.FSNamesystem$LazyPersistFileScrubber")){
			CtMethod method=cc.getDeclaredMethod("clearCorruptLazyPersistFiles");
			if (method!=null){
				method.insertAt(5259, "if (com.almebex.rpc.Client.getState()==2){com.almebex.rpc.Client.setState(3);}");
			}
		}
		
		if (name.equals("org.apache.hadoop.hdfs.server.namenode.NameNodeRpcServer")){
			CtMethod method=cc.getDeclaredMethod("registerDatanode");
			if (method!=null){
				// With state at 2, each registration waits until the scrubber reaches its hook;
				// states 0, 1 and 3 pass straight through.
				method.insertBefore("while (com.almebex.rpc.Client.getState()==2){com.almebex.MySleep.sleep(1000);}");
			}
		}
		
	
	}

}
