#!/bin/bash
# Stand-in HBase home (stubs/): stops the stand-in HMaster and HRegionServers.
HBASE_HOME=$(cd "$(dirname "$0")/.." && pwd)
. "$HBASE_HOME/../lib/standin.sh"
for m in $(grep -v '^#' "$HBASE_HOME/conf/masters"); do stop_daemon "$m" HMaster; done
for r in $(grep -v '^#' "$HBASE_HOME/conf/regionservers"); do stop_daemon "$r" HRegionServer; done
