#!/bin/bash
# Stops YARN with the Hadoop home's own stop-yarn.sh. Arguments: hadoop home, master, java_home
JAVA_HOME=$3 "$1/sbin/stop-yarn.sh"
