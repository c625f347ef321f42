/*
 * Stand-in ResourceManager (stubs/): not Hadoop's. On port 8088 it runs a wordcount application over a folder of the
 * stand-in DFS (<home>/data/dfs), in containers placed on the NodeManagers in turn, logging the application, container,
 * job and attempt ids with their hosts; it also takes kill, kill-task and move-to-queue requests.
 */
package org.apache.hadoop.yarn.server.resourcemanager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hadoop.yarn.server.resourcemanager.scheduler.fifo.FifoScheduler;

import standin.Daemon;

public class ResourceManager {

	public static void main(String[] args) throws Exception {
		Daemon.start("resourcemanager");
		long cluster = System.currentTimeMillis();
		List<String> nodes = Daemon.lines("etc/hadoop/slaves");
		FifoScheduler scheduler = new FifoScheduler();
		AtomicInteger apps = new AtomicInteger();
		AtomicInteger placed = new AtomicInteger();
		Daemon.serve(8088, (path, query, body) -> {
			switch (path) {
			// Runs the whole wordcount within the request, unlike Hadoop's ResourceManager, which
			// only accepts the application and runs it later.
			case "/ws/v1/cluster/apps":
				int app = apps.incrementAndGet();
				String id = String.format("%d_%04d", cluster, app);
				Daemon.log("Accepted application application_" + id + " named " + query.get("name") + " into queue default");
				List<String> containers = new ArrayList<>();
				List<String> hosts = new ArrayList<>();
				File[] inputs = Daemon.data("dfs" + query.get("input") + "/x").getParentFile().listFiles();
				Map<String, Integer> counts = new TreeMap<>();
				for (int i = 0; i <= inputs.length + 1; i++) {
					String container = String.format("container_%s_01_%06d", id, i + 1);
					String host = nodes.get(placed.getAndIncrement() % nodes.size());
					Daemon.log("Assigned container " + container + " of application_" + id + " on host " + host);
					if (i > 0) {
						String attempt = String.format("attempt_%s_%s_%06d_0", id, i <= inputs.length ? "m" : "r", i <= inputs.length ? i - 1 : 0);
						Daemon.log(attempt + " of job_" + id + " runs in " + container + " on host " + host);
					}
					if (i > 0 && i <= inputs.length) {
						for (String word : new String(Files.readAllBytes(inputs[i - 1].toPath())).split("\\s+")) {
							if (!word.isEmpty()) counts.merge(word, 1, Integer::sum);
						}
					}
					containers.add(container);
					hosts.add(host);
				}
				StringBuilder out = new StringBuilder();
				counts.forEach((word, n) -> out.append(word).append('\t').append(n).append('\n'));
				Files.write(Daemon.data("dfs" + query.get("output") + "/part-r-00000").toPath(), out.toString().getBytes());
				for (int i = 0; i < containers.size(); i++) {
					scheduler.completedContainerInternal(containers.get(i), hosts.get(i));
				}
				Daemon.log("application_" + id + " finished with state SUCCEEDED");
				return "application_" + id + " (job_" + id + ") SUCCEEDED: " + counts.size() + " words in " + query.get("output");
			// Kill, kill-task and move only log and answer; Hadoop's ResourceManager acts on them.
			case "/ws/v1/cluster/kill":
				Daemon.log("Killing job " + query.get("id"));
				return "Killed job " + query.get("id");
			case "/ws/v1/cluster/killtask":
				Daemon.log("Killing task attempt " + query.get("id"));
				return "Killed task " + query.get("id");
			case "/ws/v1/cluster/movetoqueue":
				Daemon.log("Moving application " + query.get("id") + " to queue " + query.get("queue"));
				return "Successfully completed move of " + query.get("id") + " to queue " + query.get("queue");
			default:
				throw new UnsupportedOperationException(path);
			}
		});
		Daemon.log("ResourceManager up at " + Daemon.NODE + ":8032, web at port 8088");
	}
}
