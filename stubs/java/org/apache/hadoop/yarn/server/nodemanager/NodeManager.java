/*
 * Stand-in NodeManager (stubs/): not Hadoop's. Logs its start and its registration, and runs until it is stopped;
 * the stand-in ResourceManager runs the containers it assigns to this node.
 */
package org.apache.hadoop.yarn.server.nodemanager;

import standin.Daemon;

public class NodeManager {

	public static void main(String[] args) throws Exception {
		Daemon.start("nodemanager");
		// Logs registration without contacting the ResourceManager, unlike Hadoop's NodeManager,
		// which registers over RPC.
		Daemon.log("NodeManager on " + Daemon.NODE + " registered with the ResourceManager, port 45454");
		Daemon.every(60000, () -> Daemon.log("node status of " + Daemon.NODE));
	}
}
