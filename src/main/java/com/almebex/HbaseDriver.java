package com.almebex;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class HbaseDriver extends Driver {
	/**
	 * The server lists come from comma-separated properties. Each stays null when unset, and null
	 * is passed on as is.
	 */
	public String HBASE_HADOOP_HOME = null;

	public String HBASE_ROOTREGION_SERVER = null;
	public String[] HBASE_METAREGION_SERVERS = null;
	public String[] HBASE_USERREGION_SERVERS = null;
	public String HADOOP_SAFEMODE = null;

	@Override
	protected void loadconfigurtion(SingletonProperty singletonProperty) {
		// Base fields are loaded first. LOG is already set by drive().
		super.loadconfigurtion(singletonProperty);
		Properties prop = singletonProperty.getProp();
		HBASE_HADOOP_HOME = prop.getProperty("hbase_hadoop_home");
		if (HBASE_HADOOP_HOME == null) {
			System.err.println("Please specify the hbase_hadoop_home");
			System.exit(1);
		}
		// This command blocks until the namenode leaves safe mode.
		HADOOP_SAFEMODE = HBASE_HADOOP_HOME + "/bin/hadoop dfsadmin -safemode wait";

		HBASE_ROOTREGION_SERVER = prop.getProperty("hbase_rootregion_server");
		if (HBASE_ROOTREGION_SERVER == null) {
			LOG.info("use default HBASE_ROOTREGION_SERVER");
		}
		if (prop.getProperty("hbase_metaregion_servers") != null)
			HBASE_METAREGION_SERVERS = prop.getProperty("hbase_metaregion_servers").split(",");
		if (HBASE_METAREGION_SERVERS == null) {
			LOG.info("use default HBASE_METAREGION_SERVERS");
		}
		if (prop.getProperty("hbase_userregion_servers") != null)
			HBASE_USERREGION_SERVERS = prop.getProperty("hbase_userregion_servers").split(",");
		if (HBASE_USERREGION_SERVERS == null) {
			LOG.info("use default HBASE_USERREGION_SERVERS");
		}
		try {
			// Needs the RPC server started by drive(). A failure is only printed, and loading
			// continues.
			com.almebex.rpc.Client.addHbaseProp(HBASE_ROOTREGION_SERVER, HBASE_METAREGION_SERVERS,
					HBASE_USERREGION_SERVERS);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepare() {
		LOG.info("start hbase system");
		if (HBASE_HADOOP_HOME == null) {
			System.err.println("Please specify the hbase_hadoop_home");
			System.exit(1);
		}
		String format = HBASE_HADOOP_HOME + "/bin/hadoop " + "namenode -format";
		String statDfs = HBASE_HADOOP_HOME + "/sbin/start-dfs.sh";
		// "hadoop-0.20.2" gives first 0, mid 20, so bin/start-dfs.sh is used. "hadoop-0.23.0" or
		// "hadoop-2.7.3" keep sbin/start-dfs.sh. A non-numeric part throws NumberFormatException.
		int HadoopMidVersion = Integer.parseInt(getHadoopVersion().split("\\.")[1]);
		int HadoopFirstVersion = Integer.parseInt(getHadoopVersion().split("\\.")[0]);
		if (HadoopMidVersion < 23 && HadoopFirstVersion <= 1) {
			statDfs = HBASE_HADOOP_HOME + "/bin/start-dfs.sh";
		}
		ShellExecution.exec(format, true);
		ShellExecution.exec(statDfs, true);
		// HBase starts only after HDFS leaves safe mode.
		ShellExecution.exec(HADOOP_SAFEMODE, true);
		ShellExecution.exec(SYSTEM_HOME + "/bin/start-hbase.sh", true);

	}

	@Override
	public void runJob() throws IOException {
		System.out.println("[Info]DisProduce.HbaseDriver : runJob");
		List<String> allNodes = new ArrayList<String>();
		allNodes.add(MASTER);
		allNodes.addAll(Arrays.asList(SLAVES));
		String targetLogDir = HOMEPATH + "/logs/" + BUGID;
		// Unlike the other drivers, the directory is not cleared first, so earlier logs remain.
		ShellExecution.mkdir(targetLogDir);
		boolean timeOut = ShellExecution.execOneJob(WORKLOAD, allNodes, SYSTEM_HOME + "/logs",
				targetLogDir, 0, 9600000);
		// For bug ids containing "3874", wait 50 s and copy logs now. aftermath copies them again.
		if (BUGID.contains("3874")) {
			MySleep.sleep(50000);
			ShellExecution.copyLogs(allNodes, SYSTEM_HOME + "/logs", targetLogDir);
		}
		if (timeOut) {
			System.err.println("[Error]DisProduce.HbaseDriver : time out while execute job");
		}
		System.out.println("[Info]DisProduce.HbaseDriver : runJob finished");
	}

	@Override
	public void aftermath() {
		String targetLogDir = HOMEPATH + "/logs/" + BUGID;
		String sourceLogDir = SYSTEM_HOME + "/logs";
		List<String> allNodes = new ArrayList<String>();
		allNodes.add(MASTER);
		allNodes.addAll(Arrays.asList(SLAVES));
		// Logs are copied while the nodes still run, before the stop scripts.
		ShellExecution.copyLogs(allNodes, sourceLogDir, targetLogDir);
		String stopDfs = HOMEPATH + "/scripts/stopDfs.sh " + HBASE_HADOOP_HOME + " " + MASTER + " " + JAVA_HOME;
		String stopHbase = HOMEPATH + "/scripts/stopHbase.sh " + SYSTEM_HOME + " " + MASTER + " " + JAVA_HOME;
		ShellExecution.exec(stopDfs, true);
		ShellExecution.exec(stopHbase, true);
	}

	public String getVersion() {
		String strs[] = SYSTEM_HOME.split("/");
		// Drops 6 characters: "hbase-1.2.6" gives "1.2.6".
		return strs[strs.length - 1].substring(6, strs[strs.length - 1].length());
	}

	public String getHadoopVersion() {// there should be std of different
										// hadoop versions
		String strs[] = HBASE_HADOOP_HOME.split("/");
		return strs[strs.length - 1].substring(7, strs[strs.length - 1].length());
	}

}
