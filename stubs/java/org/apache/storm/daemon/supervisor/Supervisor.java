/*
 * Stand-in Supervisor (stubs/): not Storm's. Every 2 seconds it leaves its heartbeat (the time) in
 * <home>/data/supervisors/<node>, until it is stopped.
 */
package org.apache.storm.daemon.supervisor;

import java.nio.file.Files;

import standin.Daemon;

public class Supervisor {

	public static void main(String[] args) throws Exception {
		Daemon.start("supervisor");
		Daemon.log("Supervisor on " + Daemon.NODE + " started with slots 6700");
		Daemon.every(2000, () -> {
			try {
				Files.write(Daemon.data("supervisors/" + Daemon.NODE).toPath(), String.valueOf(System.currentTimeMillis()).getBytes());
			} catch (Exception e) {
				Daemon.log("ERROR " + e);
			}
		});
	}
}
