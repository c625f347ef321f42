/*
 * Stand-in ZooKeeper (stubs/): a plain stand-in, not ZooKeeper. It holds the client port (2181), answering nothing,
 * so that what starts and stops ZooKeeper has a process to start and stop.
 */
package org.apache.zookeeper.server.quorum;

import java.net.ServerSocket;

public class QuorumPeerMain {

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(2181)) {
			while (true) {
				// Closes every connection at once, unlike ZooKeeper, which serves clients.
				server.accept().close();
			}
		}
	}
}
