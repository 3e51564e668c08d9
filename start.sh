#!/usr/bin/env bash
# Starts PelmeTra from this checkout: builds it when needed, then runs it on the display
# (under Xvfb when there is none).
set -euo pipefail
cd "$(dirname "$0")"
[ -f target/pelmetra-3.6.0.1.jar ] || mvn -B -q -Dmaven.test.skip=true package
# off Windows the empty scoring databases come from the stand-in (stubs/templates)
CP="target/classes:target/lib/*:stubs/templates/resources"
# libdds crashes the JVM at exit unless it is preloaded
DDS_LIB=$(ls /usr/lib/*/libdds.so.0 2>/dev/null | head -n1 || true)
if [ -n "$DDS_LIB" ]; then export LD_PRELOAD="$DDS_LIB${LD_PRELOAD:+:$LD_PRELOAD}"; fi
# the program reaches into AWT's focus and modality internals (util/concurrent/WatchThread)
JOPTS="--add-opens java.desktop/java.awt=ALL-UNNAMED"
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a java $JOPTS -cp "$CP" de.pelmetra.PelmeTra "$@"
fi
exec java $JOPTS -cp "$CP" de.pelmetra.PelmeTra "$@"
