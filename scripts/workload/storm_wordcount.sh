#!/bin/bash
# Workload: submits the word-count topology, lets Nimbus schedule it for 30 seconds, then kills it.
# Arguments: storm home, version, home
"$1/bin/storm" jar "$1/examples/storm-starter-topologies.jar" org.apache.storm.starter.WordCountTopology wordcount
sleep 30
"$1/bin/storm" kill wordcount
