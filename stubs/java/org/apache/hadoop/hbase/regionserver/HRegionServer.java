/*
 * Stand-in HRegionServer (stubs/): not HBase's. Every 3 seconds it finds its master (conf/masters) and reports to it:
 * tryRegionServerReport and getMaster, with its clusterStatusTracker, are what HBASE_10214 instruments.
 */
package org.apache.hadoop.hbase.regionserver;

import org.apache.hadoop.hbase.zookeeper.ClusterStatusTracker;

import standin.Daemon;

public class HRegionServer {
	private ClusterStatusTracker clusterStatusTracker = new ClusterStatusTracker();

	public static void main(String[] args) throws Exception {
		Daemon.start("regionserver");
		HRegionServer server = new HRegionServer();
		Daemon.every(3000, server::tryRegionServerReport);
	}

	void tryRegionServerReport() {
		String master = getMaster();
		Daemon.log("region server " + Daemon.NODE + " reported to master " + master + ", cluster "
				+ (clusterStatusTracker.isClusterUp() ? "up" : "down"));
	}

	String getMaster() {
		try {
			return Daemon.lines("conf/masters").get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
