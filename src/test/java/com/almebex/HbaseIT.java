package com.almebex;

import static org.junit.Assert.assertTrue;

import java.rmi.Naming;

import org.junit.Test;

import com.almebex.rpc.Client;
import com.almebex.rpc.Service;

public class HbaseIT {

	@Test
	public void hbase10214CrashesTheMasterOnceTheSystemHasStarted() throws Exception {
		String out = HadoopIT.reproduce("HBASE_10214", "worker-node.example HMaster", "HMaster", "HRegionServer",
				"NameNode", "DataNode").output.toString();
		assertTrue(out, out.contains("add prop root:hadoop12"));
		assertTrue(ToolProcess.logOf("HBASE_10214", "master-worker-node.example.log").contains("Master has completed initialization"));
		assertTrue(ToolProcess.logOf("HBASE_10214", "regionserver-hadoop12.log").contains("cluster is marked down"));
		assertTrue(ToolProcess.logOf("HBASE_10214", "console0.log").contains("hbase(main)> create 'test', 'cf'"));
	}

	@Test
	public void moveRegionMovesToTheServerNameOfTheSecondSlave() throws Exception {
		ToolProcess service = ToolProcess.service("move", "HBASE_10214", "hbase", "/home/test/cloudraid/hbase-0.94.27", "hadoop12,hadoop13");
		try {
			// This is the same RMI name on hadoop11:7518 that ToolProcess.service waits for.
			Service remote = (Service) Naming.lookup("rmi://hadoop11:7518/Service");
			remote.addServerName("hadoop12", "hadoop12,60020,1");
			remote.addServerName("hadoop13", "hadoop13,60020,1");
			// The region is asked for hadoop12's server name, yet the move is expected to target
			// hadoop13's registered one.
			Client.moveRegion("test,a row,1.abc", "hadoop12,60020,1");
			assertTrue(service.output.toString(), service.await("hbase(main)> move 'test,a row,1.abc', 'hadoop13,60020,1'", 30));
		} finally {
			// Stopping in finally frees the RMI port for the next test's service.
			service.stop();
		}
	}
}
