/*
 * Stand-in DataNode (stubs/): not Hadoop's. Logs its start and its registration, and runs until it is stopped;
 * the stand-in NameNode stores its blocks under <home>/data/<node>.
 */
package org.apache.hadoop.hdfs.server.datanode;

import standin.Daemon;

public class DataNode {

	public static void main(String[] args) throws Exception {
		Daemon.start("datanode");
		Daemon.log("DataNode on " + Daemon.NODE + " registered with the NameNode, storage " + Daemon.data(Daemon.NODE + "/current").getParent());
		Daemon.every(60000, () -> Daemon.log("block report of " + Daemon.NODE));
	}
}
