/*
 * Stand-in (stubs/): not Storm's. Places each submitted topology on a slot of the live supervisors' hosts:
 * hostAssignableSlots, with its host, is what STORM_1 instruments.
 */
package org.apache.storm.scheduler;

import java.util.List;
import java.util.Set;

import standin.Daemon;

public class IsolationScheduler {

	public void schedule(List<String> topologies, Set<String> hosts) {
		for (String topology : topologies) {
			for (String host : hosts) {
				Daemon.log("Assigning " + topology + " to " + hostAssignableSlots(host));
			}
		}
	}

	String hostAssignableSlots(String host) {
		// One fixed slot per host, unlike Storm's, which takes the host's free slots.
		String slot = host + ":6700";
		return slot;
	}
}
