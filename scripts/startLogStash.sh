#!/bin/bash
# Starts Logstash on hadoop11, hadoop12 and hadoop13 with logstash.conf beside this script.
conf=$(cd "$(dirname "$0")" && pwd)/logstash.conf
for node in hadoop11 hadoop12 hadoop13; do
	ssh "$node" "NODE=$node nohup /home/test/cloudraid/logstash/bin/logstash -f $conf >/dev/null 2>&1 </dev/null &" &&
		echo "starting Logstash on $node"
done
