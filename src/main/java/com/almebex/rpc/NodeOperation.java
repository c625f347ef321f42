/*
 * Maps each node operation, through toString, to the file name of the shell script the server runs
 * for it; for example, CRASH becomes crashnode.sh under the scripts folder.
 */
package com.almebex.rpc;

public enum NodeOperation {
	SHUTDOWN {
		@Override
		public String toString() {
			return "shutdownnode.sh";
		}
	}, GRACEKILL {
		@Override
		public String toString() {
			return "killnode.sh";
		}
	}, CRASH {
		@Override
		public String toString() {
			return "crashnode.sh";
		}
	}, REBOOT {
		@Override
		public String toString() {
			return "rebootnode.sh";
		}
	}, FRESHBOOT {
		@Override
		public String toString() {
			return "freshbootnode.sh";
		}
	}
}
