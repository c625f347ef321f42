/*
 * Stand-in Flink job manager (stubs/): not Flink's. Every 2 seconds it takes the heartbeats that the task executors
 * leave in <home>/data/heartbeats (a file per resource id, holding its time) through its HeartbeatManagerImpl.
 */
package org.apache.flink.runtime.entrypoint;

import org.apache.flink.runtime.heartbeat.HeartbeatManagerImpl;

import standin.Daemon;

public class StandaloneSessionClusterEntrypoint {

	public static void main(String[] args) throws Exception {
		Daemon.start("standalonesession");
		HeartbeatManagerImpl heartbeats = new HeartbeatManagerImpl();
		Daemon.log("JobManager on " + Daemon.NODE + " started, rest endpoint at port 8081");
		Daemon.every(2000, () -> {
			Daemon.heartbeats("heartbeats").forEach(heartbeats::reportHeartbeat);
			heartbeats.checkTimeouts(System.currentTimeMillis(), 10000);
		});
	}
}
