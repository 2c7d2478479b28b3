#!/usr/bin/env bash
# Runs Maven with the newest JDK of 21 or later under /usr/lib/jvm (the machine's default JDK is 17).
set -euo pipefail
for d in /usr/lib/jvm/*/; do
  v=$("$d/bin/javac" -version 2>&1 | awk '{print $2}' | cut -d. -f1) || continue
  [[ "$v" =~ ^[0-9]+$ ]] && (( v >= 21 )) && echo "$v $d"
done | sort -n | tail -1 | { read -r _ JAVA_HOME || { echo "no JDK 21 or later under /usr/lib/jvm" >&2; exit 1; }
  export JAVA_HOME; cd "$(dirname "$0")"; exec mvn -B "$@"; }
