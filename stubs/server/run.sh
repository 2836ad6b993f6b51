#!/bin/sh
# Stand-in for the app's backend (not the real service): compiles stubs/server and starts it on one
# port serving both HTTP and HTTPS. usage: run.sh <port> <dataDir> [fontZip]
# Uploaded files and event logs go under <dataDir>; the font package is fontZip or <dataDir>/font.zip;
# the update package is <dataDir>/update.apk (data.json "update"; a number in <dataDir>/release_type
# overrides its release type). It needs org.json (Maven Central).
set -e
[ $# -ge 2 ] || { echo "usage: $0 <port> <dataDir> [fontZip]" >&2; exit 2; }
HERE=$(cd "$(dirname "$0")" && pwd)
JSON_JAR=${ORG_JSON_JAR:-$HOME/.m2/repository/org/json/json/20250517/json-20250517.jar}
[ -f "$JSON_JAR" ] || mvn -q -B dependency:get -Dartifact=org.json:json:20250517 >&2
mkdir -p "$HERE/target/classes" "$2"
[ "$HERE/target/classes/backend/BackendServer.class" -nt "$HERE/src/backend/BackendServer.java" ] ||
  javac -nowarn -d "$HERE/target/classes" -cp "$JSON_JAR" "$HERE/src/backend/BackendServer.java"
exec java -Djava.awt.headless=true -cp "$HERE/target/classes:$JSON_JAR" backend.BackendServer "$1" "$2" "$HERE" "${3:-}"
