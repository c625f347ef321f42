package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_21740 extends Instrument {
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.equals("org.apache.hadoop.hbase.regionserver.RSRpcServices")){
            CtMethod ctMethod = ctClass.getDeclaredMethod("checkOpen");
            if (ctMethod!=null){
                ctMethod.insertBefore("if (com.almebex.StackTrace.contextContain(\"DeployTask\")){com.almebex.rpc.Client.RPCLog(\"get DeployTask\");" +
                        "com.almebex.rpc.Client.operateLocalNode(\"HRegionServer\",com.almebex.rpc.NodeOperation.SHUTDOWN);" +
                        "while(!regionServer.isStopped()){}} ");
            }

        }
        if (className.equals("org.apache.hadoop.hbase.regionserver.HRegionServer")){
        ctClass.getDeclaredMethod("stop");
            CtMethod ctMethod2 = ctClass.getDeclaredMethod("abort");
            if(ctMethod2!=null){
                ctMethod2.insertAt(2433,"if (com.almebex.rpc.Client.getState()==0){com.almebex.rpc.Client.setState(1);}while(com.almebex.rpc.Client.getState()!=2){com.almebex.rpc.Client.RPCLog(\"reach abort\");}");
        }
        CtMethod ctMethod3 = ctClass.getDeclaredMethod("run");
            if (ctMethod3!=null){
                ctMethod3.insertAt(1148,"while(com.almebex.rpc.Client.getState()!=1){}");
                ctMethod3.insertAt(1153,"com.almebex.rpc.Client.setState(2);com.almebex.rpc.Client.RPCLog(String.valueOf(this.rssStub));");
            }
        }

    }
}
