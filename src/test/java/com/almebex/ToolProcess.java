package com.almebex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Integration-test helper: a JVM of the tool as a user starts it (target/DisReproduce.jar, and a folder of property
 * files of the test's own), its output gathered.
 */
class ToolProcess {
	/**
	 * The working directory is expected to be the project root holding target/ and logs/.
	 */
	static final String HOME = System.getProperty("user.dir");

	final Process process;
	/**
	 * StringBuffer because the reader thread appends while tests read.
	 */
	final StringBuffer output = new StringBuffer();

	/** the JVM options, then the main class and its arguments */
	ToolProcess(Path extraClasspath, String... command) throws IOException {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		int main = 0;
		// Leading "-" arguments are JVM options and must precede -cp; the command needs a
		// non-option argument, or the index runs past the array.
		while (command[main].startsWith("-")) {
			cmd.add(command[main++]);
		}
		cmd.add("-cp");
		// The ':' separator assumes a Unix path list; a properties folder put here makes
		// reproduce_<name>.property findable on the classpath.
		cmd.add(HOME + "/target/DisReproduce.jar" + (extraClasspath == null ? "" : ":" + extraClasspath));
		for (int i = main; i < command.length; i++) {
			cmd.add(command[i]);
		}
		// Merging stderr puts both streams in output, in the order read.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					output.append(line).append('\n');
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// As a daemon thread, the reader never keeps the test JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	/** the coordination service, master hadoop11, with reproduce_<name>.property of these values, once it answers */
	static ToolProcess service(String name, String bugid, String system, String systemHome, String slaves) throws Exception {
		ToolProcess service = new ToolProcess(properties(name, "bugid=" + bugid, "system=" + system, "system_home=" + systemHome,
				"java_home=/j", "master=hadoop11", "workload=w", "slaves=" + slaves), "com.almebex.rpc.ServiceImpl", HOME, name);
		// This tries for up to 150 × 200 ms = 30 s for the RMI name to resolve.
		for (int i = 0; i < 150; i++) {
			try {
				java.rmi.Naming.lookup("rmi://hadoop11:7518/Service");
				return service;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("the service did not start:\n" + service.output);
	}

	static Path properties(String name, String... lines) throws IOException {
		Path dir = Files.createTempDirectory("reproduce");
		Files.write(dir.resolve("reproduce_" + name + ".property"), List.of(lines));
		return dir;
	}

	/** runs the tool's Main on one of the example properties, to its end */
	static ToolProcess reproduce(String name) throws Exception {
		ToolProcess main = new ToolProcess(null, "com.almebex.Main", HOME, name);
		// The exit value is not checked here; after 900 s the JVM is killed.
		main.waitFor(900);
		return main;
	}

	boolean await(String text, long seconds) throws InterruptedException {
		// This polls every 200 ms; with 0 seconds it returns false without looking.
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
			if (output.indexOf(text) >= 0) {
				return true;
			}
			Thread.sleep(200);
		}
		return false;
	}

	int waitFor(long seconds) throws InterruptedException {
		if (!process.waitFor(seconds, java.util.concurrent.TimeUnit.SECONDS)) {
			// A JVM that outlives the timeout is killed, and the exit value returned is the killed
			// one's.
			process.destroyForcibly();
		}
		return process.waitFor();
	}

	void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	static String logOf(String bugid, String file) throws IOException {
		return Files.readString(Path.of(HOME, "logs", bugid, file));
	}

	/** what jps lists now */
	static String jps() throws Exception {
		Process p = new ProcessBuilder("jps", "-v").redirectErrorStream(true).start();
		// All output is read before waiting, so a full pipe cannot block jps.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}
}
