package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import com.almebex.rpc.Client;

public class HadoopIT {
	private static final String HADOOP = "/home/test/cloudraid/hadoop-2.7.7";

	/** what every example run shows: its end, the node operation with the script's report, no daemon left */
	static ToolProcess reproduce(String bugid, String operation, String... daemons) throws Exception {
		ToolProcess main = ToolProcess.reproduce(bugid);
		String out = main.output.toString();
		// exitValue does not wait; ToolProcess.reproduce has already waited, or killed the JVM
		// after 900 s.
		assertEquals(out, 0, main.process.exitValue());
		assertTrue(out, out.contains("start to crash process " + operation));
		// The operation is "<node> <process>", so node[0] is the host and node[1] the process
		// name.
		String[] node = operation.split(" ");
		// This matches a report like "crashnode.sh: SIGKILL to DataNode (pid 123) on hadoop15";
		// the leading .* lets either node script and any signal match.
		assertTrue(out, out.matches("(?s).*node\\.sh: SIG\\w+ to " + node[1] + " \\(pid \\d+\\) on " + node[0] + ".*"));
		assertTrue(out, out.contains("[Info]DisProduce.Driver : ready to do aftermath"));
		String jps = ToolProcess.jps();
		for (String daemon : daemons) {
			// jps -v prints "<pid> <main class> <options>", so a name followed by a space means
			// that daemon is still running.
			assertFalse(jps, jps.matches("(?s).*\\d+ " + daemon + " .*"));
		}
		return main;
	}

	@Test
	public void hdfs1ShutsTheDataNodeDownWhileFilesAreWritten() throws Exception {
		reproduce("HDFS_1", "hadoop15 DataNode", "NameNode", "DataNode");
		assertTrue(ToolProcess.logOf("HDFS_1", "console0.log").contains("created /webhdfs1/README.md as blk_"));
		assertTrue(ToolProcess.logOf("HDFS_1", "datanode-hadoop15.log").contains("SHUTDOWN_MSG"));
		assertTrue(ToolProcess.logOf("HDFS_1", "namenode-hadoop11.log").contains("BLOCK* allocate"));
	}

	@Test
	public void yarn9ShutsTheNodeManagerDownWhenAContainerCompletes() throws Exception {
		String out = reproduce("YARN_9", "hadoop12 NodeManager", "ResourceManager", "NodeManager", "NameNode",
				"DataNode", "Logstash").output.toString();
		// matches has no leading .*, so console0.log must begin with the application line.
		assertTrue(ToolProcess.logOf("YARN_9", "console0.log").matches("(?s)application_\\d+_0001 \\(job_\\d+_0001\\) SUCCEEDED.*"));
		assertTrue(ToolProcess.logOf("YARN_9", "nodemanager-hadoop12.log").contains("SHUTDOWN_MSG"));
		// \1 requires the container, job and attempt to share one cluster timestamp.
		assertTrue(out, out.matches("(?s).*hadoop13 : \\[ [^\\]]*container_(\\d+)_0001_01_000002 , job_\\1_0001 , attempt_\\1_0001_m_000000_0 .*"));
	}

	@Test
	public void theServiceKillsAndMovesThroughTheHadoopCommands() throws Exception {
		ToolProcess service = ToolProcess.service("yarn", "YARN_9", "hadoop", HADOOP, "hadoop12");
		Files.copy(Path.of(ToolProcess.HOME, "target/DisReproduce.jar"), Path.of("/tmp/trigger.jar"), StandardCopyOption.REPLACE_EXISTING);
		ShellExecution.exec(HADOOP + "/sbin/start-yarn.sh", true);
		try {
			// This waits up to 100 × 200 ms = 20 s for the ResourceManager web port to answer;
			// without -f, curl exits 0 on any HTTP reply.
			for (int i = 0; i < 100 && new ProcessBuilder("curl", "-s", "-o", "/dev/null", "http://hadoop11:8088/").start().waitFor() != 0; i++) {
				Thread.sleep(200);
			}
			// The ids all use cluster timestamp 1 and sequence 0001, matching the application and
			// attempt used below.
			Client.setId("job_1_0001");
			Client.killJob();
			Client.killTaskAttempt("attempt_1_0001_m_000000_0");
			Client.moveQueue("application_1_0001", "batch");
			assertTrue(service.output.toString(), service.await("Killed job job_1_0001", 30));
			assertTrue(service.output.toString(), service.await("Killed task attempt_1_0001_m_000000_0", 30));
			assertTrue(service.output.toString(), service.await("Successfully completed move of application_1_0001 to queue batch", 30));
		} finally {
			ShellExecution.exec(HADOOP + "/sbin/stop-yarn.sh", true);
			service.stop();
		}
	}
}
