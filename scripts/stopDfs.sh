#!/bin/bash
# Stops HDFS with the Hadoop home's own stop-dfs.sh. Arguments: hadoop home, master, java_home
JAVA_HOME=$3 "$1/sbin/stop-dfs.sh"
