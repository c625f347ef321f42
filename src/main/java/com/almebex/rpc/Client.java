/*
 * Gives callers static access to one remote Service found in the RMI registry on the master host
 * named by SingletonProperty, port 7518. The lookup runs once in the static initializer, and every
 * method shares its result; only ping repeats the lookup when that left it null. Methods down to
 * regionToHost pass RemoteException to the caller, while the later ones print it and return a
 * default.
 */
package com.almebex.rpc;

import com.almebex.SingletonProperty;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Arrays;

public class Client {

	/**
	 * Null until a lookup succeeds; every method except ping uses it without checking.
	 */
	private static Service service = null;

    static {
        try {
			// Runs when the class is first used; a failed lookup only prints the trace, so class
			// loading still succeeds.
			service = (Service) Naming.lookup("rmi://" + SingletonProperty.getProperty().getMASTER() + ":7518/Service");
		} catch (MalformedURLException | RemoteException | NotBoundException e) {
			e.printStackTrace();
		}
    }

    public static String getAllHostToComponent () throws RemoteException{
        return service.getAllHostToComponent();
    }

    public static String getComponentToHost (String component) throws RemoteException{
        // Logs the whole host-to-component listing on the master, then the resolved host; the
        // logged host and the returned host come from two separate remote calls.
        RPCLog(getAllHostToComponent());
        RPCLog("|analyseLogf|component|" + component + "|host|" + service.getComponentToHost(component) + "|");
        return service.getComponentToHost(component);
    }

	public static void ping() throws RemoteException {
		if (service == null) {// the service was not bound yet when this class was loaded: look it up again
			try {
				service = (Service) Naming.lookup("rmi://" + SingletonProperty.getProperty().getMASTER() + ":7518/Service");
			} catch (MalformedURLException | NotBoundException e) {
				throw new RemoteException("the service is not bound", e);
			}
		}
		service.ping();
	}

	public static void killJob() throws RemoteException {
		service.killJob();
	}

	public static String getBugId() throws RemoteException {
		return service.getBugId();
	}

	public static void setId (String jobId) throws RemoteException {
		service.setId(jobId);
	}

	public static void main (String[] args) throws RemoteException {
		// Prints the bug id that the server read from its configuration.
		System.out.println(getBugId());
	}

	public static void operateNode(String processName, String nodeName, NodeOperation no) throws RemoteException {
		service.operateNode(processName, nodeName, no);
	}

	public static void operateLocalNode(String processName, NodeOperation no) throws RemoteException {
		// The node name sent is this machine's host name, so the operation targets the caller's
		// own node; if the name can't be read, an empty string is sent.
		String nodeName = getLocalHostName();
		service.operateNode(processName, nodeName, no);
	}

	public static void addServerName (String ServerName) throws RemoteException {
		// Registers this machine's host name against the given server name; the server keeps only
		// the first name given for each host.
		service.addServerName(getLocalHostName(), ServerName);
	}

	public static void RPCLog (String logString) throws RemoteException {
		// Every message gets the sender's host name as a prefix, e.g. "started" from node1 arrives
		// as "RPC Log from node1 : started".
		service.RPCLog("RPC Log from " + getLocalHostName() + " : " + logString);
	}

	public static String getLocalHostName() {
		try {
			// Returns "" on any failure instead of throwing, and callers pass that empty name on
			// to the server.
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

    public static void addHbaseProp (String HBASE_ROOTREGION_SERVER, String[] HBASE_METAREGION_SERVERS, String[] HBASE_USERREGION_SERVERS) throws RemoteException {
        service.addHbaseProp(HBASE_ROOTREGION_SERVER, HBASE_METAREGION_SERVERS, HBASE_USERREGION_SERVERS);
    }

    public static String regionToHost(boolean isRootRegion, boolean isMetaRegion) throws RemoteException{
        return service.regionToHost(isRootRegion, isMetaRegion);
    }

	/**
	 * From here on, a RemoteException is caught, its trace is printed and a default is returned,
	 * here false.
	 */
	public static boolean systemStarted () {
		try {
			return service.systemStarted();
		} 
		catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void setSystemStarted (boolean systemStarted) {
		try {
			service.setSystemStarted(systemStarted);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}	
	}

	public static void moveRegion (String region, String currentServer) {
		try {
			service.moveRegion(region, currentServer);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void moveQueue (String appId, String queue) {
		try {
			service.moveQueue(appId, queue);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static String getSlave (int id) {
		try {
			return service.getSlave(id);
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed call returns null.
			return null;
		}		
	}

	public static void RPCPrintStackTrace () {
		try {
			// Sent without the host prefix that RPCLog adds; the array also holds the frames of
			// getStackTrace and of this method.
			service.RPCLog(Arrays.toString(Thread.currentThread().getStackTrace()));
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void RPCPrintThreadId () {
		try {
			service.RPCLog(String.valueOf(Thread.currentThread().getId()));
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static int getState () {
		try {
			return service.getState();
		} 
		catch (RemoteException e) {
			e.printStackTrace();
			// 0 is also the server's initial state, so a failed call reads the same as a state
			// never set.
			return 0;
		}
	}

	public static void setState (int state) {
		try {
			service.setState(state);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}		
	}

	public static void setTaskId (String taskId) {
		try {
			service.setTaskId(taskId);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}	
	}

	public static String getTaskId () {
		try {
			return service.getTaskId();
		} 
		catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}		
	}

	public static void killTaskAttempt (String taskAttempt) {
		try {
			service.killTaskAttempt(taskAttempt);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}		
	}

	public static void setCourier (String key, String value) {
		try {
			service.setCourier(key, value);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}			
	}

	public static String getCourier (String key) {
		try {
			return service.getCourier(key);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setHostName (String hostName) {
		try {
			service.setHostName(hostName);
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static String getHostName () {
		try {
			return service.getHostName();
		} 
		catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

}
