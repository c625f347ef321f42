#!/bin/bash
# Stand-in Hadoop home (stubs/): starts the stand-in NameNode on the master and a DataNode on each slave.
. "$(dirname "$0")/../libexec.sh"
start_daemon "$HADOOP_HOME" "$MASTER" org.apache.hadoop.hdfs.server.namenode.NameNode
for s in $SLAVES; do start_daemon "$HADOOP_HOME" "$s" org.apache.hadoop.hdfs.server.datanode.DataNode; done
