#!/bin/sh
# PelmeTra stand-in: (re)builds the empty scoring-database templates (SQLite files in place of the
# vendors' MS Access *.bws) from schema.sql into resources/, which goes on the run and test
# classpath only. Needs the sqlite3 command.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
for f in bridgemate/default_2000_bm2.bws bridgescorer/default_2000_bs.bws \
         bridgephone/default_2000_bm2.bws tabscore/default_2000_ts.bws; do
  out="$here/resources/de/pelmetra/$f"
  mkdir -p "$(dirname "$out")"
  rm -f "$out"
  sqlite3 "$out" < "$here/schema.sql" >/dev/null
done
