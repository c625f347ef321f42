#!/bin/bash
# Stand-in Hadoop home (stubs/): stops the stand-in ResourceManager and NodeManagers.
. "$(dirname "$0")/../libexec.sh"
stop_daemon "$MASTER" ResourceManager
for s in $SLAVES; do stop_daemon "$s" NodeManager; done
