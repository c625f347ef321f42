# Stand-in Hadoop home (stubs/): sourced by its commands; the master is fs.defaultFS's host, the slaves etc/hadoop/slaves.
HADOOP_HOME=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
. "$HADOOP_HOME/../lib/standin.sh"
MASTER=$(sed -n 's#.*hdfs://\([^:<]*\).*#\1#p' "$HADOOP_HOME/etc/hadoop/core-site.xml")
SLAVES=$(grep -v '^#' "$HADOOP_HOME/etc/hadoop/slaves")
WEBHDFS=http://$MASTER:50070/webhdfs/v1
RM=http://$MASTER:8088/ws/v1/cluster
