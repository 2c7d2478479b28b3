#!/usr/bin/env bash
# Runs Maven with the newest JDK of 21 or later under /usr/lib/jvm (the machine's default JDK is 17).
# `build.sh start server|client` builds the mod and starts the stand-in server or client; anything else goes to Maven.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(for d in /usr/lib/jvm/*/; do
  v=$("$d/bin/javac" -version 2>&1 | awk '{print $2}' | cut -d. -f1) || continue
  [[ "$v" =~ ^[0-9]+$ ]] && (( v >= 21 )) && echo "$v ${d%/}"
done | sort -n | tail -1 | cut -d' ' -f2)
[ -n "$JAVA_HOME" ] || { echo "no JDK 21 or later under /usr/lib/jvm" >&2; exit 1; }
export JAVA_HOME
# Maven's own libraries still use sun.misc.Unsafe, which JDK 24 and later warn about.
"$JAVA_HOME/bin/java" --sun-misc-unsafe-memory-access=allow -version >/dev/null 2>&1 && export MAVEN_OPTS="${MAVEN_OPTS:-} --sun-misc-unsafe-memory-access=allow"
if [ "${1:-}" = start ]; then
  case "${2:-}" in server) main=net.minecraft.server.Main ;; client) main=net.minecraft.client.main.Main ;;
    *) echo "usage: build.sh start server|client" >&2; exit 2 ;; esac
  mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
  exec "$JAVA_HOME/bin/java" -Xshare:off -Djava.system.class.loader=net.fabricmc.loader.impl.launch.MixinClassLoader \
    -cp "target/classes:$(cat target/classpath.txt)" "$main"
fi
exec mvn -B "$@"
