/*
 * Clears the block-pool id on the image target during a later loadFSImage call and restores it
 * afterwards. One inserted check advances state 0 to 1 and 1 to 2 on each pass; once state is 2,
 * the other two checks null the id and sleep five seconds, then set it back from getBlockPoolID().
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HDFS_6032 extends Instrument {

	@Override
	public void instrument(String name, CtClass cc)
			throws NotFoundException, CannotCompileException, RemoteException {
	
		if (name.equals("org.apache.hadoop.hdfs.server.namenode.FSImage")){
			CtMethod method=cc.getDeclaredMethod("loadFSImage");
			if (method!=null){
				method.insertAt(899,"if (com.almebex.rpc.Client.getState()==2){target.setBlockPoolId(null);com.almebex.MySleep.sleep(5000);}");
				method.insertAt(902,"if (com.almebex.rpc.Client.getState()==2){target.setBlockPoolId(this.getBlockPoolID());}");
				method.insertAt(896,"if (com.almebex.rpc.Client.getState()==0){com.almebex.rpc.Client.setState(1);}else if (com.almebex.rpc.Client.getState()==1){com.almebex.rpc.Client.setState(2);}");
				
				
			}
		}
		
	}

}
