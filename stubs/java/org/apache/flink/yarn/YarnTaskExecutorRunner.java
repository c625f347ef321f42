/*
 * Stand-in Flink task executor (stubs/): not Flink's. Its resource id is a YARN container id; every 2 seconds it
 * leaves its heartbeat (the time) in <home>/data/heartbeats/<resource id>, until it is stopped.
 */
package org.apache.flink.yarn;

import standin.Daemon;

public class YarnTaskExecutorRunner {

	public static void main(String[] args) throws Exception {
		Daemon.start("taskexecutor");
		String resourceID = String.format("container_%d_0001_01_%06d", System.currentTimeMillis(), 2);
		Daemon.log("TaskExecutor " + resourceID + " on " + Daemon.NODE + " registered at the JobManager");
		Daemon.heartbeat("heartbeats/" + resourceID);
	}
}
