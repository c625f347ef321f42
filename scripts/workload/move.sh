#!/bin/bash
# Moves an HBase region to a region server through the HBase shell. Arguments: hbase home, home, region, server name
echo "move '$3', '$4'" | "$1/bin/hbase" shell
