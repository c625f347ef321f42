#!/bin/bash
# FRESHBOOT: as REBOOT, with the node's local data (<system_home>/data/<node>) cleared before the start.
# Arguments: process node system_home system
CLEAR=1
. "$(dirname "$0")/nodeop.sh"
for pid in $PIDS; do restart "$pid"; done
