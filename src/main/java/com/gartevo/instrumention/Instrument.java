/*
 * Base for the per-bug patchers. getInstance picks the subclass whose simple name equals
 * Client.getBugId() and caches it, and its instrument edits matching methods of each loaded
 * CtClass in place. prepare is a separate static step that patches YARN and MapReduce launch code
 * so the commands they build name InstrumentClassLoader as system class loader and add
 * /tmp/trigger.jar to CLASSPATH.
 */
package com.gartevo.instrumention;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public abstract class Instrument {
	/**
	 * Cached after the first getInstance; later calls return it without asking Client again.
	 */
	private static Instrument ins = null;

	protected Instrument() {}
	
	public static Instrument getInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException, RemoteException  {
        if (ins == null) {
        	String bugid=Client.getBugId();
        	Class<?> bugc=Class.forName("com.gartevo.instrumention."+bugid);
            // Class.newInstance needs a public no-argument constructor, which each subclass has
            // implicitly; a bug id with no matching class throws ClassNotFoundException.
            ins = (Instrument)bugc.newInstance();
        }
        return ins;
    }

	
	public abstract void instrument(String name,CtClass cc) throws NotFoundException, CannotCompileException,RemoteException;
	
	public static void prepare(String name,CtClass cc) throws NotFoundException, CannotCompileException {
		// Matched by substring, unlike the exact class names checked below.
		if (name.contains("YARNRunner")) {
			CtMethod method = cc.getDeclaredMethod("setupAMCommand");
			if (method != null) {
				method.insertAt(447,"vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
			}
			
		}
		if (name.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")) {
			CtMethod method = cc.getDeclaredMethod("setClasspath");
			if (method != null) {
				method.insertBefore("org.apache.hadoop.mapreduce.v2.util.MRApps.addToEnvironment(environment,\"CLASSPATH\", \"/tmp/trigger.jar\");");				
			}	
		}
		
		
		if (name.equals("org.apache.hadoop.mapred.MapReduceChildJVM")) {
			CtMethod method = cc.getDeclaredMethod("getVMCommand");
			if (method != null) {
				method.insertAt(117,"vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");				
			}	
		}
		
	}
}
