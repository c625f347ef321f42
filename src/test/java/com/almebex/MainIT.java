package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainIT {

	@Test
	public void aSystemWithoutDriverEndsTheStart() throws Exception {
		ToolProcess main = new ToolProcess(ToolProcess.properties("nodriver", "bugid=YARN_9", "system=nosuch",
				"system_home=/c/nosuch-1", "java_home=/j", "master=hadoop11", "workload=w", "slaves=hadoop12"),
				"com.almebex.Main", ToolProcess.HOME, "nodriver");
		// The unknown system "nosuch" must end Main with exit code 1.
		assertEquals(1, main.waitFor(60));
		assertTrue(main.output.toString(), main.output.indexOf("An error happens while get Driver Class of nosuch") >= 0);
	}

	@Test
	public void theJarRunsTheSharedMapExample() throws Exception {
		ToolProcess b = new ToolProcess(null, "com.gartevo.test.B");
		assertEquals(0, b.waitFor(60));
		// The process has already ended; the short await only lets the reader thread finish
		// appending.
		assertTrue(b.output.toString(), b.await("value : {a=b, c=d}", 5));
	}

	@Test
	public void theLogReceiverStopsItsParserAndEndsAfterItsTime() throws Exception {
		ToolProcess receiver = new ToolProcess(null, "com.almebex.logcollector.TcpLogReceiver");
		// The receiver gets up to 200 s; a JVM killed at the timeout does not exit 0, so the test
		// fails unless it ends by itself.
		assertEquals(receiver.output.toString(), 0, receiver.waitFor(200));
		assertTrue(receiver.output.toString(), receiver.output.indexOf("tcpLogParser Test Should Exit") >= 0);
	}
}
