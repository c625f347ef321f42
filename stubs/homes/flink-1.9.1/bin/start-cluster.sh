#!/bin/bash
# Stand-in Flink home (stubs/): starts the stand-in job manager and the task executors (YarnTaskExecutorRunner).
. "$(dirname "$0")/config.sh"
for m in $MASTERS; do start_daemon "$FLINK_HOME" "$m" org.apache.flink.runtime.entrypoint.StandaloneSessionClusterEntrypoint; done
for s in $SLAVES; do start_daemon "$FLINK_HOME" "$s" org.apache.flink.yarn.YarnTaskExecutorRunner; done
