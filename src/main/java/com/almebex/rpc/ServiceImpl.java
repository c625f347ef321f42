/*
 * Runs the master side. main starts a TCP log receiver and a parser on a shared queue, loads
 * configuration, and exports one ServiceImpl in a new RMI registry. Remote calls then share that
 * object's fields: some record values such as ids, state and host mappings, while others start a
 * background thread that runs a shell command built by ShellExecution.sshCommand. Command calls
 * return before the command runs, and moveRegion and moveQueue act only once per server lifetime.
 */
package com.almebex.rpc;

import com.almebex.ShellExecution;
import com.almebex.SingletonProperty;
import com.almebex.logcollector.TcpLogAnalyser;
import com.almebex.logcollector.TcpLogParser;
import com.almebex.logcollector.TcpLogReceiver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ServiceImpl extends UnicastRemoteObject implements Service {

	private static final long serialVersionUID = 1;

	/**
	 * Null until main configures it; every method logs through it.
	 */
	private static Logger LOG = null;

	private String jobId;
	private String taskId;
	protected String SYSTEM_HOME = null;
	private String BUGID;
	/**
	 * Static because main reads it, after loadconfigurtion sets it, to build the bind URL.
	 */
	public static String MASTER;
	private String HOMEPATH;

	/**
	 * This map, hostNames and courier are created by main before the object is bound, not by the
	 * constructor.
	 */
	private Map<String, String> hostNameToServerName = null;
	private Set<String> hostNames;
	private String hostName = null;

	private String HBASE_ROOTREGION_SERVER;
	private String[] HBASE_METAREGION_SERVERS;
	private String[] HBASE_USERREGION_SERVERS;

	/**
	 * Process names already operated on, so operateNode runs each process's operation once.
	 */
	private Set<String> nodeOperated = new HashSet<String>();

	private boolean systemStarted = false;
	private boolean movedRegion = false;
	private boolean moveQueue = false;
	private String[] SLAVES;
	private String SYSTEM_NAME;

	private int state = 0;

	private Map<String, String> courier = null;

	public ServiceImpl() throws RemoteException {
		super();
	}

	@Override
	public void ping() throws RemoteException {
		LOG.info("ping from client");
	}

	@Override
	public String getBugId() throws RemoteException {
		return BUGID;
	}

	@Override
	public void killJob() throws RemoteException {
		// Runs in a new thread so the remote call returns at once; jobId is read when the thread
		// runs, so a setId made in between changes which job is killed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LOG.info("start to kill job " + jobId);
				ShellExecution.exec(ShellExecution.sshCommand(SYSTEM_HOME
								+ "/bin/mapred", "job", "-kill", jobId));
			}
		}).start();
	}

	@Override
	public synchronized void operateNode(String processName, String nodeName, NodeOperation no)
			throws RemoteException {
		// Keyed by process name alone. For example, ("A", "n1", CRASH) runs, then ("A", "n2",
		// REBOOT) returns without acting. Names containing the checked substring skip this test.
		if (!processName.contains("Logstash") && nodeOperated.contains(processName)) {
			return;
		}
		nodeOperated.add(processName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				LOG.info("start to crash process " + nodeName + " "
						+ processName);
				// The script path comes from the enum's toString, e.g.
				// HOMEPATH/scripts/crashnode.sh for CRASH; it gets the process, node, system home
				// and system name in that order.
				ShellExecution.exec(ShellExecution.sshCommand(HOMEPATH + "/scripts/"
								+ no, processName, nodeName,
								SYSTEM_HOME, SYSTEM_NAME));
			}
		}).start();
	}

	@Override
	public synchronized void addServerName(String hostname, String ServerName)
			throws RemoteException {
		// The first server name given for a host wins, which keeps hostNames and the map in step.
		if (!hostNameToServerName.containsKey(hostname)) {
			LOG.info("addServerName:" + hostname + " " + ServerName);
			hostNames.add(hostname);
			hostNameToServerName.put(hostname, ServerName);
		}
	}

	@Override
	public void setId(String jobId) throws RemoteException {
		this.jobId = jobId;
	}

	@Override
	public void setHostName(String hostName) throws RemoteException {
		if (hostName != null) {
			this.hostName = hostName;
		}
	}

	@Override
	public String getHostName() throws RemoteException {
		return hostName;
	}

	/**
	 * Sets the bug name before getProperty is read. A missing bug id, system home or master ends
	 * the process with status 1, while slaves and system name may stay null.
	 */
	private void loadconfigurtion(String PropertyBugNameToSet) {
		SingletonProperty.setPropertyBugName(PropertyBugNameToSet);
		SingletonProperty prop = SingletonProperty.getProperty();
		this.BUGID = prop.getBUGID();
		if (BUGID == null) {
			System.err.println("Please specify the bugid");
			System.exit(1);
		}
		this.SYSTEM_HOME = prop.getSYSTEM_HOME();
		if (SYSTEM_HOME == null) {
			System.err.println("Please specify the system_home");
			System.exit(1);
		}
		MASTER = prop.getMASTER();
		if (MASTER == null) {
			System.err.println("Please specify the master");
			System.exit(1);
		}
		SLAVES = prop.getSLAVES();
		SYSTEM_NAME = prop.getSYSTEM_NAME();
		LOG.info(MASTER);
	}

	public void setHomepath(String homePath) {
		this.HOMEPATH = homePath;
	}

	public static void main(String[] args) {
		PropertyConfigurator.configure(ServiceImpl.class.getResource("/dis_log4j.properties"));
		// Set before loadconfigurtion, which writes to LOG.
		LOG = Logger.getLogger("serviceLogger");

        BlockingQueue<byte[]> blockingQueue = new LinkedBlockingQueue<byte[]>();

		// start tcpLogReceiver
		TcpLogReceiver tcpLogReceiver = new TcpLogReceiver("7754", blockingQueue);
		try {
			// The socket is opened here before the receiver thread starts; if opening fails, only
			// the trace is printed and startup goes on.
			tcpLogReceiver.serversock = new ServerSocket(Integer.parseInt("7754"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		LOG.info("tcpLogReceiver Ready");

		Thread tcpLogReceiverThread = new Thread(tcpLogReceiver);
		tcpLogReceiverThread.start();
		LOG.info("tcpLogReceiver Running");

		// start tcpLogParser
		TcpLogParser tcpLogParser = new TcpLogParser(blockingQueue);
		Thread tcpLogParserThread = new Thread(tcpLogParser);
		tcpLogParserThread.start();
		LOG.info("tcpLogParser Running");

		ServiceImpl service = null;
		LOG.info("start ServiceImpl");
		try {
			service = new ServiceImpl();
			// args[0] is the home path used to locate scripts and args[1] the bug name; a missing
			// argument throws ArrayIndexOutOfBoundsException, which is not caught here.
			service.loadconfigurtion(args[1]);
			service.setHomepath(args[0]);
			service.hostNameToServerName = new HashMap<>();
			service.hostNames = new HashSet<>();
			service.courier = new HashMap<>();
		} catch (RemoteException e) {
			LOG.info(e);
		}
		try {
			// The registry must exist in this JVM before rebind; a failure, such as the port
			// already in use, is only logged, and the rebind is still tried.
			LocateRegistry.createRegistry(7518);
		} catch (RemoteException e) {
			LOG.info(e);
		}
		try {
			Naming.rebind("rmi://" + MASTER + ":7518/Service", service);
		} catch (RemoteException e) {
			LOG.info(e);
		} catch (MalformedURLException e) {
			LOG.info(e);
		}
	}

	@Override
	public void RPCLog(String logString) throws RemoteException {
		LOG.info(logString);
	}

	@Override
	public void addHbaseProp(String HBASE_ROOTREGION_SERVER,
			String[] HBASE_METAREGION_SERVERS,
			String[] HBASE_USERREGION_SERVERS) throws RemoteException {
		// The arrays are stored as given; each call replaces all three values, null included.
		this.HBASE_ROOTREGION_SERVER = HBASE_ROOTREGION_SERVER;
		this.HBASE_METAREGION_SERVERS = HBASE_METAREGION_SERVERS;
		this.HBASE_USERREGION_SERVERS = HBASE_USERREGION_SERVERS;
		if (this.HBASE_ROOTREGION_SERVER != null) {
			LOG.info("add prop root:" + this.HBASE_ROOTREGION_SERVER);
		}
		if (this.HBASE_METAREGION_SERVERS != null) {
			// A non-null array needs at least one element, since its first entry is logged.
			LOG.info("add prop meta:" + this.HBASE_METAREGION_SERVERS.length
					+ " " + this.HBASE_METAREGION_SERVERS[0]);
		}
		if (this.HBASE_USERREGION_SERVERS != null) {
			LOG.info("add prop user:" + this.HBASE_USERREGION_SERVERS.length
					+ " " + this.HBASE_USERREGION_SERVERS[0]);
		}
	}

	@Override
	public String regionToHost(boolean isRootRegion, boolean isMetaRegion)
			throws RemoteException {
		LOG.info("regionToHost:" + isRootRegion + " " + isMetaRegion);
		// Picks the root server if asked for and set, else a random meta server if asked for and
		// set, else a random user server, else a random registered host. For example, (false,
		// true) with meta servers m1 and m2 returns either one with equal chance.
		Random rand = new Random();
		if (isRootRegion && HBASE_ROOTREGION_SERVER != null) {
			return HBASE_ROOTREGION_SERVER;
		}
		if (isMetaRegion && HBASE_METAREGION_SERVERS != null) {
			return HBASE_METAREGION_SERVERS[rand.nextInt(HBASE_METAREGION_SERVERS.length)];
		}
		if (HBASE_USERREGION_SERVERS != null) {
			return HBASE_USERREGION_SERVERS[rand.nextInt(HBASE_USERREGION_SERVERS.length)];
		}
		// This fallback needs at least one host from addServerName, because nextInt rejects a
		// bound of zero.
		return (String) hostNames.toArray()[rand.nextInt(hostNames
				.size())];
	}

	@Override
	public boolean systemStarted() throws RemoteException {
		return systemStarted;
	}

	@Override
	public void setSystemStarted(boolean systemStarted) throws RemoteException {
		this.systemStarted = systemStarted;
	}

	@Override
	public synchronized void moveRegion(String region, String currentServer) {
		if (movedRegion) {
			return;
		}
		movedRegion = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The target is the server name registered for SLAVES[1], so the list needs two or
				// more entries; a host never passed to addServerName gives null.
				LOG.info("start to move " + region + " to " + SLAVES[1]);
				ShellExecution.exec(ShellExecution.sshCommand(HOMEPATH + "/scripts/workload/move.sh",
									SYSTEM_HOME, HOMEPATH, region, hostNameToServerName.get(SLAVES[1])));
			}
		}).start();
	}

	@Override
	public synchronized void moveQueue(String appid, String queuename) {
		if (moveQueue) {
			return;
		}
		moveQueue = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				LOG.info("start to move " + appid + " to " + queuename);
				ShellExecution.exec(ShellExecution.sshCommand(HOMEPATH
								+ "/scripts/workload/moveQueue.sh",
								SYSTEM_HOME, HOMEPATH, appid,
								queuename));
			}
		}).start();
	}

	@Override
	public String getSlave(int id) throws RemoteException {
		// id indexes the configured slaves from 0; an id outside the array throws.
		return SLAVES[id];
	}

	@Override
	public int getState() throws RemoteException {
		return state;
	}

	@Override
	public void setState(int state) throws RemoteException {
		LOG.info(state);
		this.state = state;
	}

	@Override
	public synchronized void setTaskId(String taskId) throws RemoteException {
		// Only the first non-null task id is kept.
		if (this.taskId == null) {
			this.taskId = taskId;
		}
	}

	@Override
	public String getTaskId() throws RemoteException {
		return taskId;
	}

	@Override
	public void killTaskAttempt(String taskAttempt) throws RemoteException {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LOG.info("start to kill task " + taskAttempt);
				// Runs in its own thread like killJob; the attempt id is passed unchanged to
				// -kill-task.
				ShellExecution.exec(ShellExecution.sshCommand(SYSTEM_HOME
								+ "/bin/mapred", "job", "-kill-task", taskAttempt));
			}
		}).start();
	}

	@Override
	public void sendLogString(String logString, String logFile) throws RemoteException {
	}

	@Override
	public synchronized void setCourier(String key, String value) throws RemoteException {
		LOG.info("setCourier " + key + " " + value);
		// Synchronized with getCourier because the HashMap is not thread-safe and RMI may run
		// calls on different threads.
		courier.put(key, value);
	}

	@Override
	public synchronized String getCourier(String key) throws RemoteException {
		LOG.info("getCourier " + key + " " + courier.get(key));
		return courier.get(key);
	}

	@Override
	public String getAllHostToComponent() throws RemoteException {
		// Both lookups are answered by static TcpLogAnalyser methods; this object adds no state of
		// its own.
		return TcpLogAnalyser.getAllHostToComponent();
	}

	@Override
	public String getComponentToHost(String component) throws RemoteException {
		return TcpLogAnalyser.getComponentToHost(component);
	}

}
