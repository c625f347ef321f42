/*
 * Stand-in (stubs/): not Hadoop's. Holds the member that HDFS_1 instruments: chooseDatanode, which picks the DataNode
 * that a file written over WebHDFS goes to.
 */
package org.apache.hadoop.hdfs.server.namenode.web.resources;

import java.util.List;

public class NamenodeWebHdfsMethods {

	public static String chooseDatanode(String path, List<String> datanodes) {
		// The path hash picks the node here; Hadoop uses its block placement policy.
		int index = Math.floorMod(path.hashCode(), datanodes.size());
		return datanodes.get(index);
	}
}
