#!/bin/bash
# Stops Flink with the Flink home's own stop-cluster.sh. Arguments: flink home, master, java_home
JAVA_HOME=$3 "$1/bin/stop-cluster.sh"
