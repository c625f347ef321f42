#!/bin/bash
# Stand-in Flink home (stubs/): stops the stand-in job manager and task executors.
. "$(dirname "$0")/config.sh"
for m in $MASTERS; do stop_daemon "$m" StandaloneSessionClusterEntrypoint; done
for s in $SLAVES; do stop_daemon "$s" YarnTaskExecutorRunner; done
