#!/usr/bin/env bash
# Stand-in for the UPS/RS232 device's own web server, which is not rebuilt here: serves
# stubs/device/ and the jars that `mvn -B package` leaves in target/ on http://127.0.0.1:8080/.
# They are linked, not copied, so an edit of stubs/device/com_recv.cgi or javadata.htm is
# what the next poll reads.
set -eu
top=$(cd "$(dirname "$0")/.." && pwd)
www=$(mktemp -d)
ln -s "$top"/stubs/device/* "$top"/target/*.jar "$www"/
cd "$www"
exec python3 -m http.server 8080 --bind 127.0.0.1
