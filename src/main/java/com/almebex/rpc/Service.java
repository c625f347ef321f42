/*
 * Declares the remote contract between Client and ServiceImpl; extending Remote and declaring
 * RemoteException on every method is what RMI needs to export the object and build its stub. All
 * calls reach one server object, so values set by one client, such as ids, state, host mappings
 * and courier entries, are seen by every other client.
 */
package com.almebex.rpc;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Service extends Remote {
	
	public void ping() throws RemoteException;

	public boolean systemStarted() throws RemoteException;

	public void setSystemStarted(boolean systemStarted) throws RemoteException;

	public void killJob() throws RemoteException;

	public String getBugId() throws RemoteException;

	public void setId(String jobId) throws RemoteException;

	public void setTaskId(String taskId) throws RemoteException;

	public String getTaskId() throws RemoteException;

	/**
	 * The operation's toString names the script to run; the implementation ignores repeated calls
	 * for the same process name.
	 */
	public void operateNode(String processName, String nodeName, NodeOperation no) throws RemoteException;

	public void addServerName(String hostname, String ServerName) throws RemoteException;

	public void RPCLog(String logString) throws RemoteException;

	public void addHbaseProp(String HBASE_ROOTREGION_SERVER, String[] HBASE_METAREGION_SERVERS, String[] HBASE_USERREGION_SERVERS) throws RemoteException;

	/**
	 * Returns a host for the kind of region asked for, falling back to a random registered host.
	 */
	public String regionToHost(boolean isRootRegion, boolean isMetaRegion) throws RemoteException;

	public void moveRegion(String region, String currentServer) throws RemoteException;

	public String getSlave(int id) throws RemoteException;

	public int getState() throws RemoteException;

	public void setState(int state) throws RemoteException;

	public void killTaskAttempt(String taskAttempt) throws RemoteException;

	public void moveQueue (String appId, String queue) throws RemoteException;

	public void sendLogString(String logString, String logFile) throws RemoteException;

	/**
	 * A string key-value store kept on the server, so separate clients can hand values to each
	 * other; setting a key again replaces its value.
	 */
	public void setCourier(String key, String value) throws RemoteException;

	public String getCourier(String key) throws RemoteException;

	public void setHostName(String hostName) throws RemoteException;

	public String getHostName() throws RemoteException;

	public String getAllHostToComponent() throws RemoteException;

	public String getComponentToHost(String component) throws RemoteException;
}
