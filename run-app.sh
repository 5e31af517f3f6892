#!/usr/bin/env bash
# Starts the backend stand-in, then runs the app in Robolectric from its launcher activity
# (src/test/java/com/zallefen/android/AppRun.java); the screens it reaches go to target/screens.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8089}
mvn -q -f stubs/backend/pom.xml compile exec:java -Dport="$port" &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 120); do curl -s -o /dev/null "http://localhost:$port/" && break; sleep 1; done
mvn -q test -Dtest=AppRun -Dapi.base.url="http://localhost:$port/"
ls target/screens
