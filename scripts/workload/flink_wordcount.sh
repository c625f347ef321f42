#!/bin/bash
# Workload: the WordCount example over the tool's README, while the task executors send heartbeats.
# Arguments: flink home, version, home
sleep 20
"$1/bin/flink" run "$1/examples/batch/WordCount.jar" --input "$3/README.md"
