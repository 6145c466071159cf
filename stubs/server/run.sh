#!/usr/bin/env bash
# Starts the stand-in server (stubs/server) on 127.0.0.1: bash stubs/server/run.sh [--port N] [--data DIR] [--client-ip ADDRESS] [--quiet]
# --client-ip: the app's requests count as coming from that address (203.0.113.7 is outside the service area).
# Default port 8642. It compiles the server (JDK + Gson from the local Maven repository) into
# stubs/server/target and serves stubs/server/data until stopped. Point the app's host setting at
# the printed URL.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
gson=$(ls "${HOME}"/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar 2>/dev/null || true)
if [ -z "$gson" ]; then
  mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 >/dev/null
  gson="${HOME}/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
fi
out="$here/target/classes"
mkdir -p "$out"
javac -d "$out" -cp "$gson" $(find "$here/java" -name '*.java')
exec java -Djava.awt.headless=true -cp "$out:$gson" standin.StandInServer --data "$here/data" "$@"
