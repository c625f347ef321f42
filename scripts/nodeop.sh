# Shared by the node-operation scripts (crashnode.sh, killnode.sh, shutdownnode.sh, rebootnode.sh, freshbootnode.sh),
# run by the service as <script> <process> <node> <system_home> <system>.
# A JVM whose arguments name its node (-Dnode=..., as the stand-in daemons do, several nodes sharing one machine)
# counts only on that node; any other JVM that jps names <process> on the node counts.
PROCESS=$1 NODE=$2 SYSTEM_HOME=$3 SYSTEM=$4
OP=$(basename "$0")

# the ids of those JVMs, read once
PIDS=$(ssh "$NODE" jps -v | awk -v p="$PROCESS" -v n="-Dnode=$NODE " '$2 == p && (!/-Dnode=/ || index($0 " ", n)) { print $1 }')

# signal SIG PID: sends SIG to the JVM on the node and says so
signal() {
	ssh "$NODE" kill -"$1" "$2" && echo "$OP: SIG$1 to $PROCESS (pid $2) on $NODE"
}

# restart PID: crashes the JVM and starts its command again, in its folder (FRESHBOOT: local data cleared first)
restart() {
	local dir cmd
	dir=$(ssh "$NODE" readlink "/proc/$1/cwd")
	cmd=$(ssh "$NODE" cat "/proc/$1/cmdline" | tr '\0' ' ')
	signal KILL "$1"
	if [ -n "$CLEAR" ]; then
		ssh "$NODE" rm -rf "$SYSTEM_HOME/data/$NODE" && echo "$OP: cleared $SYSTEM_HOME/data/$NODE"
	fi
	ssh "$NODE" "cd $dir; nohup $cmd >/dev/null 2>&1 </dev/null &" && echo "$OP: started $PROCESS again on $NODE"
}

[ -n "$PIDS" ] || echo "$OP: no $PROCESS on $NODE"
