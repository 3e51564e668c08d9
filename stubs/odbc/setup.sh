#!/bin/sh
# PelmeTra stand-in setup (run as root on Debian): installs unixODBC with the SQLite ODBC driver,
# builds the DBQ shim (accessshim.c) and registers it as "Microsoft Access Driver (*.mdb)", the
# driver name PelmeTra's device sessions connect with. Also installs sqlite3 for the device
# stand-in (stubs/devices/device-standin.sh).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
export DEBIAN_FRONTEND=noninteractive
if ! dpkg -s unixodbc odbcinst libsqliteodbc sqlite3 gcc libc6-dev >/dev/null 2>&1; then
  apt-get install -y -q --no-install-recommends unixodbc odbcinst libsqliteodbc sqlite3 gcc libc6-dev >/dev/null
fi
odbcdir=$(dirname "$(dpkg -L libsqliteodbc | grep '/libsqlite3odbc\.so$' | head -1)")
dest=/usr/local/lib/pelmetra
mkdir -p "$dest"
gcc -shared -fPIC -O2 -o "$dest/libaccessshim.so" "$here/accessshim.c" -ldl \
  -Wl,--no-as-needed -L"$odbcdir" -l:libsqlite3odbc.so -Wl,-rpath,"$odbcdir"
tmp=$(mktemp)
cat > "$tmp" <<INI
[Microsoft Access Driver (*.mdb)]
Description=PelmeTra stand-in: SQLite ODBC driver with DBQ shim
Driver=$dest/libaccessshim.so
Setup=$dest/libaccessshim.so
INI
odbcinst -u -d -n "Microsoft Access Driver (*.mdb)" >/dev/null 2>&1 || true
odbcinst -i -d -f "$tmp" >/dev/null
rm -f "$tmp"
echo "registered: Microsoft Access Driver (*.mdb) -> $dest/libaccessshim.so"
