#!/bin/bash
# Workload: writes three files over WebHDFS (each one to the DataNode that the NameNode chooses), then reads one back.
# Arguments: hadoop home, version, home
for i in 1 2 3; do
	"$1/bin/hadoop" dfs -mkdir "/webhdfs$i" && "$1/bin/hadoop" dfs -put "$3/README.md" "/webhdfs$i"
done
"$1/bin/hadoop" dfs -cat /webhdfs1/README.md | head -3
