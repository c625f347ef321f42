package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.almebex.logcollector.TcpLogAnalyser;
import com.almebex.rpc.Client;
import com.almebex.rpc.NodeOperation;

public class ServiceIT {
	/**
	 * One service serves the whole class, so the state it keeps, such as the first task id,
	 * carries over between tests.
	 */
	private static ToolProcess service;

	@BeforeClass
	public static void startService() throws Exception {
		service = ToolProcess.service("service", "YARN_9", "hadoop", "/home/test/cloudraid/hadoop-2.7.7", "hadoop12,hadoop13");
	}

	@AfterClass
	public static void stopService() throws Exception {
		service.stop();
	}

	/** a stand-in Logstash on hadoop12, following the file */
	private static Process logstash(Path followed) throws Exception {
		Path conf = Files.createTempFile("logstash", ".conf");
		// Each line of the followed file goes to the log receiver on hadoop11:7754, the port the
		// socket test also writes to.
		Files.writeString(conf, "input { file { path => [\"" + followed + "\"] } }\n"
				+ "output { tcp { host => \"hadoop11\" port => 7754 } }\n");
		ProcessBuilder pb = new ProcessBuilder("/home/test/cloudraid/logstash/bin/logstash", "-f", conf.toString());
		pb.environment().put("NODE", "hadoop12");
		return pb.inheritIO().start();
	}

	@Test
	public void aNodeOperationCrashesTheProcessOnItsNode() throws Exception {
		Process logstash = logstash(Files.createTempFile("empty", ".log"));
		// This gives Logstash 2 s to start before it is crashed.
		Thread.sleep(2000);
		Client.operateNode("Logstash", "hadoop12", NodeOperation.CRASH);
		// waitFor returns true only if the process ended within 30 s.
		assertTrue("Logstash still runs", logstash.waitFor(30, TimeUnit.SECONDS));
		assertTrue(service.output.toString(),
				service.await("crashnode.sh: SIGKILL to Logstash (pid " + logstash.pid() + ") on hadoop12", 10));
	}

	@Test
	public void onlyTheFirstOperationOnAProcessIsCarriedOutButLogstashsAll() throws Exception {
		// hadoop13 has no NodeManager; the later CRASH of NodeManager on hadoop14 must still be
		// skipped, while both Logstash CRASHes run.
		Client.operateNode("NodeManager", "hadoop13", NodeOperation.SHUTDOWN);
		Client.operateNode("NodeManager", "hadoop14", NodeOperation.CRASH);
		Client.operateNode("Logstash", "hadoop14", NodeOperation.CRASH);
		Client.operateNode("Logstash", "hadoop14", NodeOperation.CRASH);
		assertTrue(service.await("shutdownnode.sh: no NodeManager on hadoop13", 30));
		// This waits 3 s so that an operation which should not run would have had time to show
		// before its absence is asserted.
		Thread.sleep(3000);
		String out = service.output.toString();
		assertFalse(out, out.contains("start to crash process hadoop14 NodeManager"));
		assertEquals(out, 2, count(out, "start to crash process hadoop14 Logstash"));
	}

	@Test
	public void theFirstTaskIdStays() {
		// The second id is ignored once a task id is set.
		Client.setTaskId("task_1_0001_m_000001");
		Client.setTaskId("task_1_0001_m_000002");
		assertEquals("task_1_0001_m_000001", Client.getTaskId());
	}

	@Test
	public void regionToHostChoosesRootMetaThenUserServers() throws Exception {
		Client.addServerName("hadoop12,60020,1");
		// With no root, meta or user hosts yet, the answer is the local host name.
		assertEquals(Client.getLocalHostName(), Client.regionToHost(true, true));
		Client.addHbaseProp("hadoop12", new String[] { "hadoop13" }, new String[] { "hadoop14" });
		assertEquals("hadoop12", Client.regionToHost(true, true));
		assertEquals("hadoop13", Client.regionToHost(false, true));
		assertEquals("hadoop14", Client.regionToHost(false, false));
	}

	@Test
	public void logLinesFollowedByLogstashAreGroupedByTheHostTheyName() throws Exception {
		Path log = Files.createTempFile("nodemanager-hadoop12", ".log");
		Process logstash = logstash(log);
		try {
			Files.write(log, List.of("Assigned container container_1700000000000_0007_01_000002 of application_1700000000000_0007 on host hadoop12"),
					StandardOpenOption.APPEND);
			// This polls up to 20 s; an unknown component is expected as an empty string, not
			// null.
			for (int i = 0; i < 100 && !Client.getComponentToHost("container_1700000000000_0007_01_000002").equals("hadoop12"); i++) {
				Thread.sleep(200);
			}
			assertEquals("hadoop12", Client.getComponentToHost("application_1700000000000_0007"));
			assertTrue(Client.getAllHostToComponent(), Client.getAllHostToComponent()
					.contains("hadoop12 : [ application_1700000000000_0007 , container_1700000000000_0007_01_000002 , "));
		} finally {
			logstash.destroy();
			// Waiting for Logstash to end keeps it from following the file into later tests.
			logstash.waitFor();
		}
	}

	@Test
	public void aLogSplitAcrossTwoReadsOrHoldingNonAsciiTextIsGroupedWhole() throws Exception {
		String split = event("container_1700000000000_0008_01_000002 started on hadoop13");
		try (Socket socket = new Socket("hadoop11", 7754)) {
			OutputStream out = socket.getOutputStream();
			// The first 40 characters go alone and the pause makes the receiver read the event in
			// two pieces; those characters are ASCII, so 40 characters are 40 bytes.
			out.write(split.substring(0, 40).getBytes(StandardCharsets.UTF_8));
			out.flush();
			Thread.sleep(1000);
			// "Größe" is 5 characters but 7 UTF-8 bytes, so a byte count taken as a character
			// count would cut this event.
			out.write((split.substring(40) + event("Gr\u00f6\u00dfe of container_1700000000000_0009_01_000002 on hadoop14"))
					.getBytes(StandardCharsets.UTF_8));
			out.flush();
			// This waits for the second event's container, the last one sent.
			for (int i = 0; i < 100 && Client.getComponentToHost("container_1700000000000_0009_01_000002").isEmpty(); i++) {
				Thread.sleep(200);
			}
		}
		assertEquals("hadoop13", Client.getComponentToHost("container_1700000000000_0008_01_000002"));
		assertEquals("hadoop14", Client.getComponentToHost("container_1700000000000_0009_01_000002"));
	}

	@Test
	public void aTemporaryGroupMergesIntoTheHostThatALaterLineNames() throws Exception {
		TcpLogAnalyser.analyseLog("{\"path\":\"/l\",\"@timestamp\":\"t\",\"host\":\"hadoop12\"}");
		// This line names no host, so its components go into a group whose name starts with
		// "temp".
		TcpLogAnalyser.analyseLog(event("attempt_1_0009_m_000000_0 of job_1_0009 started"));
		String temp = TcpLogAnalyser.componentToHost.get("job_1_0009");
		assertTrue(temp, temp.startsWith("temp"));
		TcpLogAnalyser.analyseLog(event("job_1_0009 runs on hadoop13"));
		// A host named after the merge does not move components already placed on hadoop13.
		TcpLogAnalyser.analyseLog(event("job_1_0009 seen again on hadoop14"));
		assertEquals("hadoop13", TcpLogAnalyser.getComponentToHost("attempt_1_0009_m_000000_0"));
		assertEquals("hadoop13", TcpLogAnalyser.getComponentToHost("job_1_0009"));
		// The temporary group is removed once it has merged.
		assertFalse(TcpLogAnalyser.hostToComponent.containsKey(temp));
	}

	private static String event(String message) {
		// The message is not escaped, so it must hold no quote or backslash.
		return "{\"path\":\"/l\",\"message\":\"" + message + "\",\"@timestamp\":\"t\",\"host\":\"hadoop12\"}";
	}

	private static int count(String s, String part) {
		// Pattern.quote makes the parentheses literal; non-overlapping occurrences are counted.
		Matcher m = Pattern.compile(Pattern.quote(part)).matcher(s);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}
}
