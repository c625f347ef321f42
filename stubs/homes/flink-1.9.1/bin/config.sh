# Stand-in Flink home (stubs/): sourced by its commands; the job manager's host is conf/masters', the task executors'
# hosts conf/slaves, the logs in log/.
FLINK_HOME=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
. "$FLINK_HOME/../lib/standin.sh"
LOG_DIR=$FLINK_HOME/log
MASTERS=$(grep -v '^#' "$FLINK_HOME/conf/masters" | cut -d: -f1)
SLAVES=$(grep -v '^#' "$FLINK_HOME/conf/slaves")
