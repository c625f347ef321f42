/*
 * Stand-in HMaster (stubs/): not HBase's. Waits for the region servers to check in, finishes its initialization
 * (the member that HBASE_10214 instruments), and runs until it is stopped.
 */
package org.apache.hadoop.hbase.master;

import standin.Daemon;

public class HMaster {

	public static void main(String[] args) throws Exception {
		Daemon.start("master");
		Daemon.log("HMaster on " + Daemon.NODE + " waiting for region servers to check in");
		Thread.sleep(5000);
		new HMaster().finishInitialization();
		Daemon.every(60000, () -> Daemon.log("balancer run on " + Daemon.NODE));
	}

	void finishInitialization() throws Exception {
		Daemon.log("Master has completed initialization, region servers " + Daemon.lines("conf/regionservers"));
	}
}
