/*
 * Stand-in (stubs/): not Flink's. Keeps a monitor per task executor and takes their heartbeats: reportHeartbeat,
 * with resourceID and heartbeatMonitor, is what FLINK_1 instruments.
 */
package org.apache.flink.runtime.heartbeat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Daemon;

public class HeartbeatManagerImpl {
	private final Map<String, HeartbeatMonitor> heartbeatTargets = new ConcurrentHashMap<>();

	public static class HeartbeatMonitor {
		final String resourceID;
		long lastHeartbeat;

		HeartbeatMonitor(String resourceID) {
			this.resourceID = resourceID;
		}

		public String toString() {
			return "HeartbeatMonitor(" + resourceID + ", last heartbeat " + lastHeartbeat + ")";
		}
	}

	public void reportHeartbeat(String resourceID, long payload) {
		HeartbeatMonitor heartbeatMonitor = heartbeatTargets.computeIfAbsent(resourceID, HeartbeatMonitor::new);
		heartbeatMonitor.lastHeartbeat = payload;
		Daemon.log("Received heartbeat from " + resourceID);
	}

	/** logs the task executors whose last heartbeat is older than the timeout */
	public void checkTimeouts(long now, long timeout) {
		heartbeatTargets.values().removeIf(m -> {
			boolean out = now - m.lastHeartbeat > timeout;
			if (out) Daemon.log("The heartbeat of TaskManager with id " + m.resourceID + " timed out.");
			return out;
		});
	}
}
