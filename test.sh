#!/usr/bin/env bash
# Builds PelmeTra and runs its tests under Xvfb (needs the packages that .ci/run installs).
set -euo pipefail
cd "$(dirname "$0")"
# libdds crashes the JVM at exit unless it is preloaded
DDS_LIB=$(ls /usr/lib/*/libdds.so.0 2>/dev/null | head -n1 || true)
if [ -n "$DDS_LIB" ]; then export LD_PRELOAD="$DDS_LIB${LD_PRELOAD:+:$LD_PRELOAD}"; fi
exec xvfb-run -a mvn -B verify "$@"
