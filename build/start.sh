#!/usr/bin/env bash
# The start command: starts the server stand-in (stubs/server) on 127.0.0.1:8765, then runs the
# app under Robolectric (AppDriver) pointed at it, replaying the keys given as arguments
# (UP DOWN LEFT RIGHT ENTER BACK MENU, the device events UNPLUG PLUG PLAY CALL HANGUP, or text for a
# focused field) and printing after each the current activity, the visible texts and the toasts
# shown. Example: bash build/start.sh ENTER RIGHT DOWN
# A last key "-" keeps the app running for more keys read from standard input, a line at a time,
# until a line END or the input's end; the sign-in codes that the server prints are shown.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${OPREATV_PORT:-8765}
mkdir -p target
bash stubs/server/run.sh "$PORT" > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
KEYS="$*"
MORE=()
if [ "${*: -1}" = "-" ]; then
  KEYS="${KEYS%-}"
  : > target/driver-more.txt
  { cat; echo END; } <&0 >> target/driver-more.txt &
  tail -n +1 -f --pid=$$ target/stub-server.log | grep --line-buffered 'verify code' &
  trap 'kill $SERVER $(jobs -p) 2>/dev/null || true' EXIT
  MORE=(-Ddriver.more=target/driver-more.txt)
fi
for i in $(seq 1 100); do
  (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
  sleep 0.2
done
mvn -q -B test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false \
  -Ddriver.keys="$KEYS" "${MORE[@]}" -Dopreatv.server="http://127.0.0.1:$PORT" < /dev/null 2>&1 \
  | grep -v '^\[Robolectric\] WARN\|^Invalid ID\|^\[INFO\]\|^$' || true
