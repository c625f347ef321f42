package com.almebex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlinkDriver extends Driver {

	@Override
	public void prepare() {
		String startFlink = SYSTEM_HOME + "/bin/start-cluster.sh";
		ShellExecution.exec(startFlink, true);
	}

	@Override
	public void runJob() throws IOException {
		List<String> allNodes = new ArrayList<String>();
		allNodes.add(MASTER);
		allNodes.addAll(Arrays.asList(SLAVES));
		String targetLogDir = HOMEPATH + "/logs/" + BUGID;
		// The old directory is removed so earlier runs' logs do not mix with this one.
		ShellExecution.rm(targetLogDir);
		ShellExecution.mkdir(targetLogDir);
		// Flink writes to "log", not "logs". The timeout of 240000 ms is 4 minutes.
		boolean timeOut = ShellExecution.execOneJob(WORKLOAD, allNodes, SYSTEM_HOME + "/log",
				targetLogDir, 0, 240000);
		if (timeOut) {
			System.err.println("time out while execute job");
		}
	}

	@Override
	public void aftermath() {
		String stopFlink = HOMEPATH + "/scripts/stopFlink.sh " + SYSTEM_HOME + " " + MASTER + " " + JAVA_HOME;
		ShellExecution.exec(stopFlink, true);

	}

	public String getVersion() {
		String strs[] = SYSTEM_HOME.split("/");
		// Drops the first 6 characters of the last path segment: "flink-1.6.1" gives "1.6.1". A
		// trailing "/" is ignored by split. A segment shorter than 6 characters throws.
		return strs[strs.length - 1].substring(6, strs[strs.length - 1].length());
	}

}
