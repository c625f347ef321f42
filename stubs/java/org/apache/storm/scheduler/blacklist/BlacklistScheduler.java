/*
 * Stand-in (stubs/): not Storm's. Blacklists the supervisors whose heartbeat is older than the timeout:
 * getBlacklistHosts is what STORM_1 instruments.
 */
package org.apache.storm.scheduler.blacklist;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import standin.Daemon;

public class BlacklistScheduler {

	public Set<String> getBlacklistHosts(Map<String, Long> heartbeats, long now, long timeout) {
		Set<String> blacklist = new TreeSet<>();
		heartbeats.forEach((host, time) -> {
			// Only heartbeat age counts, unlike Storm's, which counts failures over a window.
			if (now - time > timeout) blacklist.add(host);
		});
		Daemon.log("blacklisted hosts " + blacklist);
		return blacklist;
	}
}
