#!/bin/bash
# Starts ZooKeeper and Nimbus on the master, and a Supervisor on each host of <storm home>/conf/supervisors.
# Arguments: storm home, zookeeper home, master
ssh "$3" "$2/bin/zkServer.sh start"
ssh "$3" "NODE=$3 $1/bin/storm nimbus"
for s in $(grep -v '^#' "$1/conf/supervisors"); do ssh "$s" "NODE=$s $1/bin/storm supervisor"; done
