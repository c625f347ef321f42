/*
 * Stand-in Logstash (stubs/): a small working replacement, not Elastic's. It reads from the configuration given with
 * -f the file input's paths and the tcp output's host and port (${VAR} taken from the environment), follows those
 * files from their start, and sends each new line, one event a write, as
 * {"path":"...","message":"...","@timestamp":"...","host":"..."} to that host and port.
 */
package org.logstash;

import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logstash {

	public static void main(String[] args) throws Exception {
		String conf = new String(Files.readAllBytes(Paths.get(args[List.of(args).indexOf("-f") + 1])));
		Matcher var = Pattern.compile("\\$\\{(\\w+)\\}").matcher(conf);
		StringBuffer expanded = new StringBuffer();
		while (var.find()) {
			var.appendReplacement(expanded, Matcher.quoteReplacement(String.valueOf(System.getenv(var.group(1)))));
		}
		conf = var.appendTail(expanded).toString();
		Matcher pathSetting = Pattern.compile("path\\s*=>\\s*(\\[[^\\]]*\\]|\"[^\"]*\")").matcher(conf);
		List<String> globs = new ArrayList<>();
		while (pathSetting.find()) {
			Matcher quoted = Pattern.compile("\"([^\"]*)\"").matcher(pathSetting.group(1));
			while (quoted.find()) {
				globs.add(quoted.group(1));
			}
		}
		// Takes the first host and port anywhere in the file, not only those of the tcp output as
		// Logstash does.
		Matcher host = Pattern.compile("host\\s*=>\\s*\"([^\"]*)\"").matcher(conf);
		Matcher port = Pattern.compile("port\\s*=>\\s*(\\d+)").matcher(conf);
		if (!host.find() || !port.find()) {
			throw new IllegalArgumentException("the configuration has no tcp output host and port");
		}
		String self = System.getProperty("node", InetAddress.getLocalHost().getHostName());
		// Offsets live only in memory, so a restart resends every line; Logstash keeps them in a
		// sincedb file.
		Map<Path, Long> offsets = new HashMap<>();
		Socket socket = null;
		while (true) {
			for (String glob : globs) {
				Path dir = Paths.get(glob).getParent();
				if (!Files.isDirectory(dir)) {
					continue;
				}
				try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, Paths.get(glob).getFileName().toString())) {
					for (Path file : files) {
						long offset = offsets.getOrDefault(file, 0L);
						try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r")) {
							in.seek(offset);
							String line;
							while (in.getFilePointer() < in.length() && (line = in.readLine()) != null) {
								if (socket == null) {
									socket = new Socket(host.group(1), Integer.parseInt(port.group(1)));
								}
								OutputStream out = socket.getOutputStream();
								out.write(event(file.toString(), line, self).getBytes(StandardCharsets.UTF_8));
								out.flush();
								offsets.put(file, in.getFilePointer());
								Thread.sleep(10);
							}
						} catch (java.io.IOException e) {
							System.err.println("Logstash: " + e + ", trying again");
							socket = null;
						}
					}
				}
			}
			Thread.sleep(500);
		}
	}

	static String event(String path, String message, String host) {
		return "{\"path\":\"" + json(path) + "\",\"message\":\"" + json(message) + "\",\"@timestamp\":\""
				+ Instant.now() + "\",\"host\":\"" + json(host) + "\"}\n";
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
