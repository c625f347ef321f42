package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class HBASE_3024 extends Instrument{
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if(className.equals("org.apache.hadoop.hbase.catalog.MetaEditor")){
            CtMethod ctMethod= ctClass.getDeclaredMethod("addDaughter");
            ctMethod.insertBefore("serverInfo.getServerName();");
            ctMethod= ctClass.getDeclaredMethod("offlineParentInMeta");
            ctMethod.insertAfter("com.almebex.rpc.Client.operateLocalNode(\"HRegionServer\",com.almebex.rpc.NodeOperation.CRASH);com.almebex.MySleep.sleep(10000000);");
        }
        if(className.equals("org.apache.hadoop.hbase.master.AssignmentManager")){
            CtMethod ctMethod = ctClass.getMethod("getRegionPlan","(Lorg/apache/hadoop/hbase/master/AssignmentManager$RegionState;Lorg/apache/hadoop/hbase/HServerInfo;Z)Lorg/apache/hadoop/hbase/master/LoadBalancer$RegionPlan;");
            ctMethod.insertAt(1005,"org.apache.hadoop.hbase.HServerInfo se = (org.apache.hadoop.hbase.HServerInfo) servers.get(0);" +
                    "randomPlan = (org.apache.hadoop.hbase.master.LoadBalancer.RegionPlan) null;" +
                    "String toAssign = com.almebex.rpc.Client.regionToHost(state.getRegion().isRootRegion(),state.getRegion().isMetaRegion());" +
                    "for(int iii = 0;iii<servers.size();iii++){" +
                    "se = (org.apache.hadoop.hbase.HServerInfo) servers.get(iii);" +
                    "if (se.getHostname().equals(toAssign)){" +
                    "com.almebex.rpc.Client.RPCLog(\"Assignment operation:\"+se.getHostname()+\" \"+state.getRegion().getRegionNameAsString());" +
                    "randomPlan = (org.apache.hadoop.hbase.master.LoadBalancer.RegionPlan)new org.apache.hadoop.hbase.master.LoadBalancer.RegionPlan(state.getRegion(),(org.apache.hadoop.hbase.HServerInfo)null,(org.apache.hadoop.hbase.HServerInfo)se);" +
                    "break;}}");
        }
    }
}
