/*
 * Reboots the NameNode on the second pass through a fixed position in
 * saveDigestAndRenameCheckpointImage, and logs each checkpoint rename with both paths.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_4596 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
	
		if (name.equals("org.apache.hadoop.hdfs.server.namenode.FSImage")){
			CtMethod method=cc.getDeclaredMethod("saveDigestAndRenameCheckpointImage");
			if (method!=null){
				
				// The state 1 check runs before the 0-to-1 step, so from state 0 the first pass
				// only sets 1 and the next pass reboots the local NameNode and sleeps twenty
				// seconds.
				method.insertAt(1090,"if (com.almebex.rpc.Client.getState()==1){com.almebex.rpc.Client.operateLocalNode(\"NameNode\", com.almebex.rpc.NodeOperation.REBOOT);com.almebex.MySleep.sleep(20000);}if (com.almebex.rpc.Client.getState()==0){com.almebex.rpc.Client.setState(1);}");
					
			}
		}
		

		if (name.equals("org.apache.hadoop.hdfs.server.namenode.FSImage")){
			CtMethod method=cc.getDeclaredMethod("renameCheckpointInDir");
			if (method!=null){ 
				method.insertAt(996,"com.almebex.rpc.Client.RPCLog(\"renaming  \" + ckpt.getAbsolutePath() + \" to \" + curFile.getAbsolutePath());");
			}
		}
		
	}

}
