#!/bin/bash
# Stops the Supervisors, Nimbus and ZooKeeper (SIGTERM, as killnode.sh). Arguments: storm home, master, java_home
export PATH=$3/bin:$PATH
for s in $(grep -v '^#' "$1/conf/supervisors"); do "$(dirname "$0")/killnode.sh" Supervisor "$s"; done
"$(dirname "$0")/killnode.sh" Nimbus "$2"
"$(dirname "$0")/killnode.sh" QuorumPeerMain "$2"
