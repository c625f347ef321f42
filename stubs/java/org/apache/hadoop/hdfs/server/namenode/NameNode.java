/*
 * Stand-in NameNode (stubs/): not Hadoop's. Serves WebHDFS on port 50070 (MKDIRS, CREATE, OPEN) over a namespace
 * kept in <home>/data/dfs; each file written is one block, stored on the DataNode that chooseDatanode names.
 */
package org.apache.hadoop.hdfs.server.namenode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.hadoop.hdfs.server.namenode.web.resources.NamenodeWebHdfsMethods;

import standin.Daemon;

public class NameNode {

	public static void main(String[] args) throws Exception {
		Daemon.start("namenode");
		List<String> datanodes = Daemon.lines("etc/hadoop/slaves");
		AtomicLong blocks = new AtomicLong(1073741825L);
		Daemon.serve(50070, (path, query, body) -> {
			String file = path.substring("/webhdfs/v1".length());
			File f = Daemon.data("dfs" + file);
			switch (String.valueOf(query.get("op"))) {
			case "MKDIRS":
				f.mkdirs();
				Daemon.log("mkdirs " + file);
				return "{\"boolean\":true}";
			case "CREATE":
				String datanode = NamenodeWebHdfsMethods.chooseDatanode(file, datanodes);
				String block = "blk_" + blocks.getAndIncrement() + "_1001";
				Files.write(f.toPath(), body);
				Files.write(Daemon.data(datanode + "/current/" + block).toPath(), body);
				Daemon.log("BLOCK* allocate " + block + " for " + file + " on " + datanode);
				return "created " + file + " as " + block + " on " + datanode;
			case "OPEN":
				return new String(Files.readAllBytes(f.toPath()));
			default:
				throw new UnsupportedOperationException("op " + query.get("op"));
			}
		});
		Daemon.log("NameNode up at " + Daemon.NODE + ":9000, WebHDFS at port 50070, Safe mode is OFF");
	}
}
