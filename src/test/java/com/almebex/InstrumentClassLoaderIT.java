package com.almebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;

public class InstrumentClassLoaderIT {
	/**
	 * This package falls outside PARENT_FIRST, so InstrumentClassLoader defines and instruments
	 * these classes itself.
	 */
	private static final String FIFO = "org.apache.hadoop.yarn.server.resourcemanager.scheduler.fifo.";

	@Test
	public void theBugsCodeRunsInItsTargetClassAndAnotherClassRunsUnchanged() throws Exception {
		ToolProcess service = ToolProcess.service("loader", "YARN_9", "hadoop", "/home/test/cloudraid/hadoop-2.7.7", "hadoop12");
		try {
			Path classes = Files.createTempDirectory("target");
			ClassPool pool = new ClassPool(true);
			// Its method has the same name as FifoScheduler's but lives in another class; it must
			// run unchanged.
			CtClass other = pool.makeClass(FIFO + "OtherScheduler");
			other.addMethod(CtNewMethod.make("public static void completedContainerInternal() { System.out.println(\"other ran\"); }", other));
			other.writeFile(classes.toString());
			CtClass fifo = pool.makeClass(FIFO + "FifoScheduler");
			fifo.addConstructor(CtNewConstructor.defaultConstructor(fifo));
			fifo.addMethod(CtNewMethod.make("public void completedContainerInternal() { System.out.println(\"fifo ran\"); }", fifo));
			// OtherScheduler runs first, which gives the order "other ran\nfifo ran" checked
			// below.
			fifo.addMethod(CtNewMethod.make("public static void main(String[] args) { " + FIFO + "OtherScheduler.completedContainerInternal(); new "
					+ FIFO + "FifoScheduler().completedContainerInternal(); }", fifo));
			fifo.writeFile(classes.toString());

			// The -D option precedes the main class, so ToolProcess puts it before -cp as a JVM
			// option.
			ToolProcess node = new ToolProcess(classes,
					"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader", FIFO + "FifoScheduler");
			assertEquals(node.output.toString(), 0, node.waitFor(60));
			assertTrue(node.output.toString(), node.output.indexOf("other ran\nfifo ran") >= 0);
			// This shows the YARN_9 code injected into FifoScheduler reached the service, which
			// then crashes hadoop12's NodeManager.
			assertTrue(service.output.toString(), service.await("start to crash process hadoop12 NodeManager", 30));
		} finally {
			service.stop();
		}
	}
}
