#!/bin/bash
# Workload: creates a table and writes and reads a row through the HBase shell while the region servers report.
# Arguments: hbase home, version, home
printf "create 'test', 'cf'\nput 'test', 'row1', 'cf:a', 'value1'\nscan 'test'\n" | "$1/bin/hbase" shell
sleep 30
