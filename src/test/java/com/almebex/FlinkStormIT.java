package com.almebex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlinkStormIT {

	@Test
	public void flink1ShutsTheTaskExecutorDownAtItsHeartbeat() throws Exception {
		HadoopIT.reproduce("FLINK_1", "worker-node.example YarnTaskExecutorRunner", "StandaloneSessionClusterEntrypoint",
				"YarnTaskExecutorRunner");
		assertTrue(ToolProcess.logOf("FLINK_1", "console0.log").contains("Job has been submitted with JobID"));
		// (?s) lets .* cross line breaks, so the pattern can match anywhere in the whole log.
		assertTrue(ToolProcess.logOf("FLINK_1", "standalonesession-hadoop11.log").matches("(?s).*TaskManager with id container_\\d+_0001_01_000002 timed out.*"));
	}

	@Test
	public void storm1ShutsTheSupervisorDownAndNimbusGoesOnOnceBlacklisted() throws Exception {
		String out = HadoopIT.reproduce("STORM_1", "hadoop13 Supervisor", "Nimbus", "Supervisor", "QuorumPeerMain").output.toString();
		// The output is passed as the message so that a failure shows what the tool printed.
		assertTrue(out, out.contains("INFO [serviceLogger] 1\n"));
		assertTrue(ToolProcess.logOf("STORM_1", "nimbus-hadoop11.log").contains("Assigning wordcount to hadoop12:6700"));
		assertTrue(ToolProcess.logOf("STORM_1", "console0.log").contains("Submitted topology: wordcount"));
	}
}
