/*
 * Stand-in (stubs/): not Hadoop's. Holds the member that YARN_9 instruments: completedContainerInternal, called when
 * a container of an application ends.
 */
package org.apache.hadoop.yarn.server.resourcemanager.scheduler.fifo;

import standin.Daemon;

public class FifoScheduler {

	/**
	 * Only logs, unlike Hadoop's, which also releases the container's resources.
	 */
	public void completedContainerInternal(String containerId, String node) {
		Daemon.log("Container " + containerId + " completed on host " + node);
	}
}
