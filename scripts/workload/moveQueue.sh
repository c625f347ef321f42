#!/bin/bash
# Moves a YARN application to another queue. Arguments: hadoop home, home, application id, queue
"$1/bin/yarn" application -movetoqueue "$3" -queue "$4"
