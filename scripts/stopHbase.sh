#!/bin/bash
# Stops HBase with the HBase home's own stop-hbase.sh. Arguments: hbase home, master, java_home
JAVA_HOME=$3 "$1/bin/stop-hbase.sh"
