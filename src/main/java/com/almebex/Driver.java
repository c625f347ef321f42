package com.almebex;

import com.almebex.rpc.Client;
import com.almebex.rpc.NodeOperation;
import com.almebex.rpc.ServiceImpl;

import java.io.IOException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * entrance of those purposed driver class
 * 
 *
 */
public abstract class Driver {
	/**
	 * Each field stays null until drive() runs; USERNAME is the login used for the scp copies to
	 * every node.
	 */
	public String HOMEPATH = null;
	public String SYSTEM_HOME = null;
	public String JAVA_HOME = null;
	public String BUGID = null;
	public String MASTER = null;
	public String[] SLAVES = null;

	public String WORKLOAD = null;
	public String USERNAME = System.getProperty("user.name");
	public String PropertyBugName;

	protected Logger LOG;

	/**
	 * @param home the home path of this tool
	 */
	public void drive(String home,
			SingletonProperty singletonProperty) {
		// Logging is set up before loadconfigurtion because subclass overrides log through LOG
		// while loading.
		PropertyConfigurator.configure(Driver.class.getResource("/dis_log4j.properties"));
		LOG = Logger.getLogger("driverLogger");
		LOG.info("start drive");
		HOMEPATH = home;
		// Read before startRPCServer, which passes it to the server process as its last argument.
		PropertyBugName = SingletonProperty.getPropertyBugName();

		// The server must be up before loadconfigurtion, since an override may make RPC calls
		// while loading.
		Process p = startRPCServer(ServiceImpl.class);
		if (!waitForServerStart()) {
			System.err.println("Error happens while start the RpcServer");
			System.exit(1);
		}
		loadconfigurtion(singletonProperty);
		copyInstrmentationJar();
		prepare();
		try {
			runJob();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			com.almebex.rpc.Client.RPCLog("Driver test5");
			com.almebex.rpc.Client.RPCLog(com.almebex.rpc.Client.getAllHostToComponent());
			com.almebex.rpc.Client.RPCLog("Driver test4");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Ten-second pause between the job and shutdown.
		MySleep.sleep(10 * 1000);// sleep 10 seconds
		
		System.out.println("[Info]DisProduce.Driver : ready to do aftermath");
		try {
			com.almebex.rpc.Client.operateNode("Logstash", "hadoop11", NodeOperation.CRASH);
			com.almebex.rpc.Client.operateNode("Logstash", "hadoop12", NodeOperation.CRASH);
			com.almebex.rpc.Client.operateNode("Logstash", "hadoop13", NodeOperation.CRASH);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		aftermath();
		
		try {
			com.almebex.rpc.Client.RPCLog("Driver test1");
			com.almebex.rpc.Client.RPCLog(com.almebex.rpc.Client.getAllHostToComponent());
			com.almebex.rpc.Client.RPCLog("Driver test2");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Runs even when the job or RPC calls failed, since those exceptions are caught above; the
		// System.exit paths never reach it.
		p.destroy();
	}

	public void copyInstrmentationJar() {
		System.out.println("[info]Start to copyInstrmentationJar;source : " + HOMEPATH + "/target/DisReproduce.jar");
		// Requires SLAVES to be set; loadconfigurtion does not reject a missing value.
		for (String slave : SLAVES) {
			ShellExecution.scopy(HOMEPATH + "/target/DisReproduce.jar", USERNAME + "@" + slave + ":/tmp/trigger.jar");
		}
		ShellExecution.scopy(HOMEPATH + "/target/DisReproduce.jar",
				USERNAME + "@" + MASTER + ":/tmp/trigger.jar");

	}

	protected void loadconfigurtion(SingletonProperty singletonProperty) {
		BUGID = singletonProperty.getBUGID();
		if (BUGID == null) {
			System.err.println("Please specify the bugid");
			System.exit(1);
		}

		SYSTEM_HOME = singletonProperty.getSYSTEM_HOME();
		if (SYSTEM_HOME == null) {
			System.err.println("Please specify the system_home");
			System.exit(1);
		}

		JAVA_HOME = singletonProperty.getJAVA_HOME();
		if (JAVA_HOME == null) {
			System.err.println("Please specify the java_home");
			System.exit(1);
		}

		MASTER = singletonProperty.getMASTER();
		if (MASTER == null) {
			System.err.println("Please specify the master");
			System.exit(1);
		}

		WORKLOAD = singletonProperty.getWORKLOAD();
		if (WORKLOAD == null) {
			System.err.println("Please specify the workload");
			System.exit(1);
		}
		// Example: workload "wc" becomes "/bin/bash -l <home>/scripts/workload/wc.sh <system_home>
		// <version> <home>". This must follow SYSTEM_HOME, which getVersion reads.
		WORKLOAD = "/bin/bash -l " + HOMEPATH + "/scripts/workload/" + WORKLOAD + ".sh" + " " + SYSTEM_HOME + " "
				+ getVersion() + " " + HOMEPATH;

		SLAVES = singletonProperty.getSLAVES();
	}

	/**
	 * @param kclass use the cannnocalname of the given class to start a new process
	 */
	public Process startRPCServer(Class<?> kclass) {
		// The child's arguments are the tool home and the bug name, in that order.
		String parms[] = new String[6];
		parms[0] = System.getProperty("java.home") + "/bin/java";
		parms[1] = "-classpath";
		parms[2] = System.getProperty("java.class.path");
		parms[3] = kclass.getCanonicalName();
		parms[4] = HOMEPATH;
		parms[5] = PropertyBugName;
		try {
			// inheritIO sends the server's output to this console.
			return new ProcessBuilder(parms).inheritIO().start();
		} catch (IOException e) {
			e.printStackTrace();
			return ShellExecution.execWithoutWait(parms);
		}

	}

	/**
	 * ensure the Rpc server has started successfully while init DisProduce
	 */
	public boolean waitForServerStart() {
		// Up to 100 tries at 5 s each, about 500 s in total. The first ping comes after 5 s.
		int maxTry = 100;
		while (maxTry > 0) {
			maxTry--;
			try {
				Thread.sleep(5000);
				Client.ping();
				return true;
			} catch (Exception e) {
				System.err.println("server not yet stated,try again");
			}

		}
		return false;
	}

	public abstract void prepare();

	public abstract void runJob() throws IOException;

	public abstract void aftermath();

	public abstract String getVersion();

}
