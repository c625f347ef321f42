#!/bin/bash
# GRACEKILL: sends SIGTERM to the JVM that jps names <process> on <node>. Arguments: process node system_home system
. "$(dirname "$0")/nodeop.sh"
for pid in $PIDS; do signal TERM "$pid"; done
