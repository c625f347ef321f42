#!/bin/bash
# REBOOT: crashes the JVM that jps names <process> on <node> and starts the same command again.
# Arguments: process node system_home system
. "$(dirname "$0")/nodeop.sh"
for pid in $PIDS; do restart "$pid"; done
