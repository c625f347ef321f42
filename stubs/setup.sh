#!/bin/bash
# Makes the stand-in cluster ready on this machine; every node name is this machine. Installs Debian's openssh-server
# (and curl), gives this user key login to itself, starts sshd, makes the node names loopback aliases, places the
# stand-in homes under /home/test/cloudraid (the paths the example properties name) and compiles the stand-in classes
# into /home/test/cloudraid/lib/standins.jar. Running it twice is harmless.
set -e
here=$(cd "$(dirname "$0")" && pwd)
NODES="hadoop11 hadoop12 hadoop13 hadoop14 hadoop15 worker-node.example"
CLOUDRAID=/home/test/cloudraid

if [ ! -x /usr/sbin/sshd ] || ! command -v curl >/dev/null; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq openssh-server curl >/dev/null
fi
mkdir -p ~/.ssh && chmod 700 ~/.ssh
[ -f ~/.ssh/id_ed25519 ] || ssh-keygen -q -t ed25519 -N "" -f ~/.ssh/id_ed25519
grep -qF "$(cat ~/.ssh/id_ed25519.pub)" ~/.ssh/authorized_keys 2>/dev/null || cat ~/.ssh/id_ed25519.pub >> ~/.ssh/authorized_keys
chmod 600 ~/.ssh/authorized_keys
grep -q "DisReproduce stand-in cluster" ~/.ssh/config 2>/dev/null || printf '%s\n' "# DisReproduce stand-in cluster" \
	"Host localhost $NODES" "	StrictHostKeyChecking no" "	UserKnownHostsFile /dev/null" "	LogLevel ERROR" >> ~/.ssh/config
for n in $NODES; do grep -qw "$n" /etc/hosts || echo "127.0.0.1 $n" >> /etc/hosts; done
if ! ssh -o BatchMode=yes -o ConnectTimeout=5 localhost true 2>/dev/null; then
	ssh-keygen -A && mkdir -p /run/sshd && /usr/sbin/sshd
fi

mkdir -p $CLOUDRAID/lib
cp -r "$here/homes/." $CLOUDRAID/
classes=$(mktemp -d)
javac -g -d "$classes" $(find "$here/java" -name '*.java')
jar cf $CLOUDRAID/lib/standins.jar -C "$classes" .
rm -rf "$classes"
for n in $NODES; do ssh -o BatchMode=yes "$n" true; done
echo "stand-in cluster ready: $NODES are this machine, homes in $CLOUDRAID"
