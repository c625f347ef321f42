#!/bin/bash
# Stand-in Hadoop home (stubs/): stops the stand-in NameNode and DataNodes.
. "$(dirname "$0")/../libexec.sh"
stop_daemon "$MASTER" NameNode
for s in $SLAVES; do stop_daemon "$s" DataNode; done
