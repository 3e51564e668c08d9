#!/usr/bin/env bash
# Starts PelmeTra from this checkout: builds it when needed, then runs it on the display
# (under Xvfb when there is none).
set -euo pipefail
cd "$(dirname "$0")"
[ -f target/pelmetra-3.6.0.1.jar ] || mvn -B -q -DskipTests package
CP="target/classes:target/lib/*"
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a java -cp "$CP" de.pelmetra.PelmeTra "$@"
fi
exec java -cp "$CP" de.pelmetra.PelmeTra "$@"
