/*
 * Stand-in (stubs/): shared by the stand-in daemons of the stand-in cluster; not a part of any real system.
 * A daemon runs with -Dnode=<the node it stands for> -Dhome=<its system home> -Dlogdir=<its log folder>.
 */
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

public class Daemon {
	public static final String NODE = System.getProperty("node", "localhost");
	public static final String HOME = System.getProperty("home", ".");
	private static PrintWriter log;

	/** opens <logdir>/<name>-<node>.log, and logs the start, and the stop when the JVM ends by a signal it can catch */
	public static void start(String name) throws IOException {
		File dir = new File(System.getProperty("logdir", HOME + "/logs"));
		dir.mkdirs();
		log = new PrintWriter(new FileWriter(new File(dir, name + "-" + NODE + ".log"), true), true);
		log("STARTUP_MSG: Starting " + name + " on host " + NODE);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> log("SHUTDOWN_MSG: Shutting down " + name + " at " + NODE)));
	}

	public static synchronized void log(String message) {
		log.println(LocalDateTime.now() + " INFO " + message);
	}

	/** the lines of a file of the system home (e.g. etc/hadoop/slaves), blank and comment lines left out */
	public static List<String> lines(String path) throws IOException {
		return Files.readAllLines(new File(HOME, path).toPath()).stream().map(String::trim).filter(s -> !s.isEmpty() && !s.startsWith("#"))
				.collect(Collectors.toList());
	}

	/** a file of the system home's data folder, its parent folders made */
	public static File data(String path) {
		File f = new File(HOME, "data/" + path);
		f.getParentFile().mkdirs();
		return f;
	}

	/** runs the task every period milliseconds, in a thread of its own, until the JVM ends */
	public static void every(long period, Runnable task) {
		new Thread(() -> {
			while (true) {
				try {
					task.run();
					Thread.sleep(period);
				} catch (Exception e) {
					log("ERROR " + e);
				}
			}
		}).start();
	}

	/** leaves the time in data/<path> every 2 seconds: the heartbeat that a stand-in master reads */
	public static void heartbeat(String path) {
		every(2000, () -> {
			try {
				Files.write(data(path).toPath(), String.valueOf(System.currentTimeMillis()).getBytes());
			} catch (IOException e) {
				log("ERROR " + e);
			}
		});
	}

	/** the heartbeats left in data/<dir>, by their file's name */
	public static Map<String, Long> heartbeats(String dir) {
		Map<String, Long> beats = new TreeMap<>();
		for (File f : data(dir + "/x").getParentFile().listFiles()) {
			try {
				beats.put(f.getName(), Long.parseLong(new String(Files.readAllBytes(f.toPath())).trim()));
			} catch (Exception e) {
				log("no heartbeat from " + f.getName() + ": " + e);
			}
		}
		return beats;
	}

	public interface Handler {
		String handle(String path, Map<String, String> query, byte[] body) throws Exception;
	}

	/** serves HTTP on the port: the handler gets the path, the query's parameters and the body, and gives the answer */
	public static void serve(int port, Handler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			int status = 200;
			String answer;
			try {
				answer = handler.handle(exchange.getRequestURI().getPath(), query, exchange.getRequestBody().readAllBytes());
			} catch (Exception e) {
				status = 500;
				answer = e.toString();
				log("ERROR " + exchange.getRequestURI() + " : " + e);
			}
			byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}
}
