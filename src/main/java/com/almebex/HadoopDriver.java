package com.almebex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * driver class of hadoop system
 * 
 *
 */
public class HadoopDriver extends Driver {
	@Override
	public void prepare() {
		// Format runs before start-all so the namenode comes up on a fresh filesystem.
		String format = SYSTEM_HOME + "/bin/hadoop " + "namenode -format";
		String statAll = SYSTEM_HOME + "/sbin/start-all.sh";
		ShellExecution.exec(format, true);
		ShellExecution.exec(statAll, true);
		System.out.println("starting LogStash, will wait for 60s");
		String startLogstash = HOMEPATH + "/scripts/startLogStash.sh";
		ShellExecution.exec(startLogstash, true);
		// Fixed 60 s wait for Logstash, matching the message printed above.
		MySleep.sleep(60 * 1000);
		// Needs DFS running. The uploaded core-site.xml serves as job input under /input.
		ShellExecution.exec(SYSTEM_HOME + "/bin/hadoop dfs -mkdir /input", true);
		ShellExecution.exec(
				SYSTEM_HOME + "/bin/hadoop dfs -put " + SYSTEM_HOME + "/etc/hadoop/core-site.xml /input", true);
	}

	@Override
	public void aftermath() {
		String stopYarn = HOMEPATH + "/scripts/stopYarn.sh " + SYSTEM_HOME + " " + MASTER + " " + JAVA_HOME;
		String stopDfs = HOMEPATH + "/scripts/stopDfs.sh " + SYSTEM_HOME + " " + MASTER + " " + JAVA_HOME;
		// YARN is stopped before DFS, then Logstash last.
		ShellExecution.exec(stopYarn, true);
		ShellExecution.exec(stopDfs, true);
		String stopLogstash = HOMEPATH + "/scripts/stopLogStash.sh " + JAVA_HOME;
		ShellExecution.exec(stopLogstash, true);
	}

	public String getVersion() {
		String strs[] = SYSTEM_HOME.split("/");
		// Drops 7 characters: "hadoop-2.8.5" gives "2.8.5".
		return strs[strs.length - 1].substring(7, strs[strs.length - 1].length());
	}

	@Override
	public void runJob() throws IOException {
		List<String> allNodes = new ArrayList<String>();
		allNodes.add(MASTER);
		allNodes.addAll(Arrays.asList(SLAVES));
		String targetLogDir = HOMEPATH + "/logs/" + BUGID;
		ShellExecution.rm(targetLogDir);
		ShellExecution.mkdir(targetLogDir);
		// 2000000 ms is about 33 minutes.
		boolean timeOut = ShellExecution.execOneJob(WORKLOAD, allNodes, SYSTEM_HOME + "/logs",
				targetLogDir, 0, 2000000);
		if (timeOut) {
			System.err.println("time out while execute job");
		}
	}

}
