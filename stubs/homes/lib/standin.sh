# Stand-in (stubs/): sourced by the stand-in homes' start and stop commands; not a part of any real system.
CLOUDRAID=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)

# start_daemon HOME NODE CLASS: starts a stand-in daemon on NODE over ssh, as DisReproduce runs the real ones:
# /tmp/trigger.jar on the classpath and the InstrumentClassLoader as the system class loader. Logs in $LOG_DIR.
start_daemon() {
	local logs=${LOG_DIR:-$1/logs}
	ssh "$2" "mkdir -p $logs; cd $1; nohup java -Dnode=$2 -Dhome=$1 -Dlogdir=$logs \
-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader \
-cp /tmp/trigger.jar:$CLOUDRAID/lib/standins.jar $3 >> $logs/${3##*.}-$2.out 2>&1 </dev/null &" &&
		echo "starting ${3##*.} on $2"
}

# stop_daemon NODE NAME: stops the stand-in daemon that jps names NAME on NODE (SIGTERM)
stop_daemon() {
	for pid in $(ssh "$1" jps -v | awk -v p="$2" -v n="-Dnode=$1 " '$2 == p && index($0 " ", n) { print $1 }'); do
		ssh "$1" kill "$pid" && echo "stopping $2 on $1"
	done
}
