#!/bin/bash
# Workload: a wordcount over /input, then its output. Arguments: hadoop home, version, home
"$1/bin/hadoop" jar "$1/share/hadoop/mapreduce/hadoop-mapreduce-examples-$2.jar" wordcount /input /output &&
	"$1/bin/hadoop" dfs -cat /output/part-r-00000
