/*
 * Stand-in (stubs/): not HBase's. Whether the cluster is up, as the region server sees it.
 */
package org.apache.hadoop.hbase.zookeeper;

import standin.Daemon;

public class ClusterStatusTracker {
	private boolean up = true;

	public boolean isClusterUp() {
		return up;
	}

	public void setClusterDown() {
		up = false;
		Daemon.log("cluster is marked down");
	}
}
