#!/bin/bash
# Stand-in HBase home (stubs/): starts the stand-in HMaster on the hosts of conf/masters and an HRegionServer on each
# host of conf/regionservers.
HBASE_HOME=$(cd "$(dirname "$0")/.." && pwd)
. "$HBASE_HOME/../lib/standin.sh"
for m in $(grep -v '^#' "$HBASE_HOME/conf/masters"); do start_daemon "$HBASE_HOME" "$m" org.apache.hadoop.hbase.master.HMaster; done
for r in $(grep -v '^#' "$HBASE_HOME/conf/regionservers"); do
	start_daemon "$HBASE_HOME" "$r" org.apache.hadoop.hbase.regionserver.HRegionServer
done
