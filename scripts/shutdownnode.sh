#!/bin/bash
# SHUTDOWN: stops the JVM that jps names <process> on <node> as its daemon stop would: SIGTERM, then kill -9 if it is
# still there after 10 seconds. Arguments: process node system_home system
. "$(dirname "$0")/nodeop.sh"
for pid in $PIDS; do
	signal TERM "$pid"
	for i in $(seq 10); do ssh "$NODE" kill -0 "$pid" 2>/dev/null || break; sleep 1; done
	if ssh "$NODE" kill -0 "$pid" 2>/dev/null; then signal KILL "$pid"; fi
done
