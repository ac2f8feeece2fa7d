#!/usr/bin/env bash
# Stand-in server (stubs/server): compiles it with javac into target/stub-server and runs it on
# 127.0.0.1 at the port given (default 8765), serving stubs/server/data.
# Usage: bash stubs/server/run.sh [port]
set -e
cd "$(dirname "$0")/../.."
mkdir -p target/stub-server
javac -encoding UTF-8 -d target/stub-server stubs/server/src/stubserver/*.java
exec java -cp target/stub-server stubserver.StubServer "${1:-8765}" stubs/server/data
