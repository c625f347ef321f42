#!/bin/bash
# Stand-in ZooKeeper home (stubs/): a plain stand-in. start runs the stand-in QuorumPeerMain (it holds port 2181 and
# answers nothing); stop ends it.
ZK_HOME=$(cd "$(dirname "$0")/.." && pwd)
pidfile=$ZK_HOME/zookeeper_server.pid
case "$1" in
start)
	nohup java -cp "$ZK_HOME/../../lib/standins.jar" org.apache.zookeeper.server.quorum.QuorumPeerMain >/dev/null 2>&1 </dev/null &
	echo $! > "$pidfile" && echo "Starting zookeeper ... STARTED" ;;
stop)
	[ -f "$pidfile" ] && kill "$(cat "$pidfile")" && rm -f "$pidfile" && echo "Stopping zookeeper ... STOPPED" ;;
esac
