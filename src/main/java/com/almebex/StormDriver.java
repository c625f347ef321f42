/*
 * Runs one Storm workload through ShellExecution: prepare starts the cluster with a script, runJob
 * clears the bug's log directory and runs the workload with a timeout, and aftermath stops the
 * cluster.
 */
package com.almebex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * StormDriver
 * Simliar to other drivers, but more specific to the Storm platform.
 */
public class StormDriver extends Driver {

    public StormDriver() {
        super();
    }

    @Override
    public void prepare() {
        String startStorm = HOMEPATH + "/scripts/startStorm.sh " + SYSTEM_HOME + " /home/test/cloudraid/zk/zookeeper-3.4.6/" + " " + MASTER;
        ShellExecution.exec(startStorm, true);
    }

    @Override
    public void aftermath() {
        String stopStorm = HOMEPATH + "/scripts/stopStorm.sh " + SYSTEM_HOME + " " + MASTER + " " + JAVA_HOME;
        ShellExecution.exec(stopStorm, true);
    }

    @Override
    public String getVersion() {
        // Takes the last path segment and drops its first 7 characters: /opt/storm-v1.2.3 gives
        // 1.2.3. A segment shorter than 7 characters throws.
        String[] strs = SYSTEM_HOME.split("/");
        return strs[strs.length - 1].substring(7, strs[strs.length - 1].length());
    }

    @Override public void runJob() throws IOException {
        List<String> allNodes = new ArrayList<String>();
        allNodes.add(MASTER);
        allNodes.addAll(Arrays.asList(SLAVES));
        String targetLogDir = HOMEPATH + "/logs/" + BUGID;
        ShellExecution.rm(targetLogDir);
        ShellExecution.mkdir(targetLogDir);
        MySleep.sleep(10000);

        // Output goes to console0.log in targetLogDir, SYSTEM_HOME/logs is pulled from the master
        // and every slave, and the job is destroyed after 100000 ms.
        boolean timeOut = ShellExecution.execOneJob(WORKLOAD, allNodes, SYSTEM_HOME + "/logs", targetLogDir, 0, 100000L);
        MySleep.sleep(100000);
        if (timeOut) {
            System.err.println("time out while execute job");
        }
    }

}
