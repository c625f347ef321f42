/*
 * Stand-in Nimbus (stubs/): not Storm's. Every 5 seconds its blacklist scheduler reads the supervisors' heartbeats
 * (<home>/data/supervisors/<host>), and, in a thread of its own, its isolation scheduler places the topologies
 * submitted with bin/storm jar (<home>/data/topologies) on the hosts not blacklisted.
 */
package org.apache.storm.daemon.nimbus;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.storm.scheduler.IsolationScheduler;
import org.apache.storm.scheduler.blacklist.BlacklistScheduler;

import standin.Daemon;

public class Nimbus {

	public static void main(String[] args) throws Exception {
		Daemon.start("nimbus");
		File topologies = Daemon.data("topologies/x").getParentFile();
		Set<String> blacklist = ConcurrentHashMap.newKeySet();
		Map<String, Long> heartbeats = new ConcurrentHashMap<>();
		// Logs a thrift port but opens none, unlike Storm's Nimbus, which serves Thrift on it.
		Daemon.log("Nimbus on " + Daemon.NODE + " started, thrift port 6627");
		Daemon.every(5000, () -> {
			heartbeats.putAll(Daemon.heartbeats("supervisors"));
			Set<String> hosts = new BlacklistScheduler().getBlacklistHosts(new TreeMap<>(heartbeats), System.currentTimeMillis(), 10000);
			blacklist.retainAll(hosts);
			blacklist.addAll(hosts);
		});
		Daemon.every(5000, () -> {
			Set<String> hosts = new TreeSet<>(heartbeats.keySet());
			hosts.removeAll(blacklist);
			new IsolationScheduler().schedule(Arrays.stream(topologies.list()).sorted().collect(Collectors.toList()), hosts);
		});
	}
}
