#!/bin/bash
# Stops Logstash on hadoop11, hadoop12 and hadoop13 (SIGTERM, as killnode.sh). Argument: java_home
for node in hadoop11 hadoop12 hadoop13; do
	PATH=$1/bin:$PATH "$(dirname "$0")/killnode.sh" Logstash "$node"
done
