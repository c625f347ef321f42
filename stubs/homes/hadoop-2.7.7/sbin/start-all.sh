#!/bin/bash
# Stand-in Hadoop home (stubs/): start-dfs.sh, then start-yarn.sh.
"$(dirname "$0")/start-dfs.sh" && "$(dirname "$0")/start-yarn.sh"
