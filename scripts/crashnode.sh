#!/bin/bash
# CRASH: kills the JVM that jps names <process> on <node> abruptly (kill -9). Arguments: process node system_home system
. "$(dirname "$0")/nodeop.sh"
for pid in $PIDS; do signal KILL "$pid"; done
