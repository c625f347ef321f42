/*
 * Stand-in Flink job manager (stubs/): not Flink's. Every 2 seconds it takes the heartbeats that the task executors
 * leave in <home>/data/heartbeats (a file per resource id, holding its time) through its HeartbeatManagerImpl.
 */
package org.apache.flink.runtime.entrypoint;

import java.io.File;
import java.nio.file.Files;

import org.apache.flink.runtime.heartbeat.HeartbeatManagerImpl;

import standin.Daemon;

public class StandaloneSessionClusterEntrypoint {

	public static void main(String[] args) throws Exception {
		Daemon.start("standalonesession");
		HeartbeatManagerImpl heartbeats = new HeartbeatManagerImpl();
		File dir = Daemon.data("heartbeats/x").getParentFile();
		Daemon.log("JobManager on " + Daemon.NODE + " started, rest endpoint at port 8081");
		Daemon.every(2000, () -> {
			for (File f : dir.listFiles()) {
				try {
					heartbeats.reportHeartbeat(f.getName(), Long.parseLong(new String(Files.readAllBytes(f.toPath())).trim()));
				} catch (Exception e) {
					Daemon.log("no heartbeat from " + f.getName() + ": " + e);
				}
			}
			heartbeats.checkTimeouts(System.currentTimeMillis(), 10000);
		});
	}
}
