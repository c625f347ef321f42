package com.almebex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HdfsDriver extends Driver {
	@Override
	public void prepare() {
		String format = SYSTEM_HOME + "/bin/hadoop " + "namenode -format";
		String startDfs = SYSTEM_HOME + "/sbin/start-dfs.sh";
		ShellExecution.exec(format, true);
		ShellExecution.exec(startDfs, true);
		// Blocks until the namenode leaves safe mode, so the job does not start against a
		// read-only filesystem.
		ShellExecution.exec(SYSTEM_HOME + "/bin/hadoop dfsadmin -safemode wait", true);
	}

	@Override
	public void runJob() throws IOException {
		List<String> allNodes = new ArrayList<String>();
		allNodes.add(MASTER);
		allNodes.addAll(Arrays.asList(SLAVES));
		String targetLogDir = HOMEPATH + "/logs/" + BUGID;
		ShellExecution.rm(targetLogDir);
		ShellExecution.mkdir(targetLogDir);
		boolean timeOut = ShellExecution.execOneJob(WORKLOAD, allNodes, SYSTEM_HOME + "/logs",
				targetLogDir, 0, 120000);
		if (timeOut) {
			System.err.println("time out while execute job");
		}
	}

	@Override
	public void aftermath() {
		String stopDfs = HOMEPATH + "/scripts/stopDfs.sh " + SYSTEM_HOME + " " + MASTER + " " + JAVA_HOME;
		ShellExecution.exec(stopDfs, true);
	}

	public String getVersion() {
		String strs[] = SYSTEM_HOME.split("/");
		// Drops 7 characters: "hadoop-2.8.5" gives "2.8.5".
		return strs[strs.length - 1].substring(7, strs[strs.length - 1].length());
	}
}
