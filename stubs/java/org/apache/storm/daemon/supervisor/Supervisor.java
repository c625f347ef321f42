/*
 * Stand-in Supervisor (stubs/): not Storm's. Every 2 seconds it leaves its heartbeat (the time) in
 * <home>/data/supervisors/<node>, until it is stopped.
 */
package org.apache.storm.daemon.supervisor;

import standin.Daemon;

public class Supervisor {

	public static void main(String[] args) throws Exception {
		Daemon.start("supervisor");
		// Logs slot 6700 but runs no workers, unlike Storm's Supervisor.
		Daemon.log("Supervisor on " + Daemon.NODE + " started with slots 6700");
		Daemon.heartbeat("supervisors/" + Daemon.NODE);
	}
}
