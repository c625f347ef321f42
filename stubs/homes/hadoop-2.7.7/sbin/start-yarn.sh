#!/bin/bash
# Stand-in Hadoop home (stubs/): starts the stand-in ResourceManager on the master and a NodeManager on each slave.
. "$(dirname "$0")/../libexec.sh"
start_daemon "$HADOOP_HOME" "$MASTER" org.apache.hadoop.yarn.server.resourcemanager.ResourceManager
for s in $SLAVES; do start_daemon "$HADOOP_HOME" "$s" org.apache.hadoop.yarn.server.nodemanager.NodeManager; done
