#!/usr/bin/env bash
# The start command: starts the server stand-in (stubs/server) on 127.0.0.1:8765, then runs the
# app under Robolectric (AppDriver) pointed at it, replaying the keys given as arguments
# (UP DOWN LEFT RIGHT ENTER BACK MENU, or text for a focused field) and printing after each the
# current activity and the visible texts. Example: bash build/start.sh ENTER RIGHT DOWN
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${OPREATV_PORT:-8765}
mkdir -p target
bash stubs/server/run.sh "$PORT" > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 1 100); do
  (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
  sleep 0.2
done
mvn -q -B test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false \
  -Ddriver.keys="$*" -Dopreatv.server="http://127.0.0.1:$PORT" 2>&1 \
  | grep -v '^\[Robolectric\] WARN\|^Invalid ID\|^\[INFO\]\|^$' || true
