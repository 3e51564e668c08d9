#!/bin/sh
# PelmeTra stand-in for the scoring devices' side: the vendor's control program (BMPro.exe,
# BSControl.exe, BridgePhoneCoWorker.exe/PCBridgePhone.exe, TabScoreStarter.exe) and the table
# terminals, working on the scoring database (*.bws, an SQLite file here) with the sqlite3 CLI.
#
# Server mode (PelmeTra starts it in place of the vendor program; link or copy this script under
# the vendor program's name and choose it in the settings dialog):
#   <name> /f:[<db>] [/s /h:[..] /r /m ...]     or     <name> <client> <db> start wlan
#   Every second it handles the table flags as the control program does: tables flagged 999 are
#   removed, every other flag (reload from round n, 998 reset, 997 settings, 996 hand records) is
#   taken over and cleared to 0. Ends on SIGTERM.
# Terminal commands (what a table terminal sends):
#   enter  <db> <section> <table> <round> <board> <N|E|S|W> "<contract>" <result> [lead] [remarks]
#          (on a board that holds a result this is a change: an erase record, then the new result)
#   erase  <db> <section> <table> <round> <board>
#   player <db> <section> <table> <N|E|S|W> <number> [name]
#   deal   <db> <section> <board> <16 suit strings: N S H D C, E .., S .., W ..>
#   play   <db>      enters "3 NT =" (lead S5) by North for every board of every RoundData row
#   help             lists these commands
set -eu

sql() { db=$1; shift; printf '.timeout 10000\n%s\n' "$*" | sqlite3 "$db"; }
q() { printf "'%s'" "$(printf '%s' "$1" | sed "s/'/''/g")"; }

# pair numbers of a table in a round, "NS EW"
pairs() { sql "$1" "select NSPair || ' ' || EWPair from RoundData where Section=$2 and \"Table\"=$3 and Round=$4;"; }

enter_row() { # db s t r b dir contract result lead remarks erased
  p=$(pairs "$1" "$2" "$3" "$4")
  [ -n "$p" ] || { echo "no RoundData for section $2 table $3 round $4" >&2; exit 1; }
  ns=${p% *}; ew=${p#* }
  case "$6" in N|S) decl=$ns ;; *) decl=$ew ;; esac
  sql "$1" "insert into ReceivedData (Section, \"Table\", Round, Board, PairNS, PairEW, Declarer, \"NS/EW\", Contract, Result, LeadCard, Remarks, DateLog, TimeLog, Processed, Erased, ExternalUpdate)
    values ($2, $3, $4, $5, $ns, $ew, $decl, $(q "$6"), $(q "$7"), $(q "$8"), $(q "$9"), $(q "${10}"), date('now'), datetime('now'), 0, ${11}, 0);"
}

cmd=${1:-}
case "$cmd" in
  enter)
    [ $# -ge 9 ] || { echo "usage: enter db s t r b dir contract result [lead] [remarks]" >&2; exit 2; }
    last=$(sql "$2" "select Erased from ReceivedData where Section=$3 and \"Table\"=$4 and Round=$5 and Board=$6 order by ID desc limit 1;")
    [ "$last" != 0 ] || enter_row "$2" "$3" "$4" "$5" "$6" N "" "" "" "" 1
    enter_row "$2" "$3" "$4" "$5" "$6" "$7" "$8" "$9" "${10:-}" "${11:-}" 0 ;;
  erase)
    [ $# -eq 6 ] || { echo "usage: erase db s t r b" >&2; exit 2; }
    enter_row "$2" "$3" "$4" "$5" "$6" N "" "" "" "" 1 ;;
  player)
    [ $# -ge 6 ] || { echo "usage: player db s t dir number [name]" >&2; exit 2; }
    sql "$2" "update PlayerNumbers set \"Number\" = $(q "$6"), \"Name\" = $(q "${7:-}"), Processed = 0, Updated = 0
      where Section = $3 and \"Table\" = $4 and Direction = $(q "$5");" ;;
  deal)
    [ $# -eq 20 ] || { echo "usage: deal db s b <16 suits>" >&2; exit 2; }
    db=$2; s=$3; b=$4; shift 4
    v=""; for x in "$@"; do v="$v, $(q "$x")"; done
    sql "$db" "delete from HandRecord where Section = $s and Board = $b;
      insert into HandRecord (Section, Board, Processed, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs,
        EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs,
        WestSpades, WestHearts, WestDiamonds, WestClubs) values ($s, $b, 0$v);" ;;
  help)
    sed -n '/^# Terminal commands/,/^#   help/s/^# \{0,1\}//p' "$0" ;;
  play)
    [ $# -eq 2 ] || { echo "usage: play db" >&2; exit 2; }
    sql "$2" "select Section, \"Table\", Round, LowBoard, HighBoard, ifnull(CustomBoards, '') from RoundData
      where NSPair > 0 and EWPair > 0 and \"Table\" <> 511;" | while IFS='|' read -r s t r lo hi custom; do
      if [ -n "$custom" ]; then boards=$(echo "$custom" | tr ',' ' '); else boards=$(seq "$lo" "$hi"); fi
      for b in $boards; do [ "$b" -gt 0 ] && enter_row "$2" "$s" "$t" "$r" "$b" N "3 NT" "=" "S5" "" 0; done
    done ;;
  *)
    # server mode: the database comes as /f:[<path>] (maybe split at blanks) or as 2nd positional
    all="$*"
    case "$all" in
      */f:\[*) db=${all#*/f:[}; db=${db%%]*} ;;
      *) db=${2:-} ;;
    esac
    [ -n "$db" ] && [ -f "$db" ] || { echo "device stand-in: no database in: $all" >&2; exit 2; }
    trap 'exit 0' TERM INT
    echo "device stand-in serving $db"
    while :; do
      sql "$db" "delete from Tables where UpdateFromRound = 999; update Tables set UpdateFromRound = 0 where UpdateFromRound > 0;" || true
      sleep 1 &
      wait $! || true
    done ;;
esac
