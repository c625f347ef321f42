/*
 * Stalls the isolation scheduler of Storm while a supervisor is shut down, until the blacklist
 * scheduler signals through Client. The hook in getBlacklistHosts sets the state value to 1, and
 * the hook in hostAssignableSlots spins on that value. The two edits therefore depend on each
 * other: the scheduler thread waits for as long as getBlacklistHosts is not reached at its marked
 * line.
 */
package com.gartevo.instrumention;

import com.almebex.rpc.Client;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class STORM_1 extends Instrument {
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.storm.scheduler.IsolationScheduler")) {
            // These log calls run in the instrumenting process when the class is matched, not
            // inside the edited method.
            Client.RPCLog("jdoe Nimbus");
            CtMethod ctMethod = ctClass.getDeclaredMethod("hostAssignableSlots");
            if (ctMethod != null) {
                Client.RPCLog("jdoe hostAssignableSlots");
                // Each insertAt names a source line of the target method, so the host log and the
                // shutdown sit at two separate lines. The host log reads the local host, which
                // must be in scope there.
                ctMethod.insertAt(311, "com.almebex.rpc.Client.RPCLog(host);");
                ctMethod.insertBefore("com.almebex.rpc.Client.RPCLog(com.almebex.StackTrace.getContext());");
                // Shut down a supervisor and wait until the blacklist scheduler has run
                ctMethod.insertAt(310,"com.almebex.rpc.Client.operateNode(\"Supervisor\",\"hadoop13\",com.almebex.rpc.NodeOperation.SHUTDOWN);while (com.almebex.rpc.Client.getState()!=1){com.almebex.MySleep.sleep(1000);}");
            }
        }
        if (className.equals("org.apache.storm.scheduler.blacklist.BlacklistScheduler")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("getBlacklistHosts");
            // There is no state check here, so every pass over this line sets the value to 1,
            // which releases the wait loop.
            ctMethod.insertAt(177, "com.almebex.rpc.Client.setState(1);");
        }

    }
}
