#!/usr/bin/env bash
# Starts the app as a user would, with Robolectric as its host: the push broker (Debian's mosquitto)
# on 127.0.0.1:1883 unless it is running, then StartTest's start job, which starts the backend
# stand-in, creates the application the manifest names, opens its launcher activity and follows it
# through the first-run guide into the main screen. Each screen reached is saved under target/start/
# as a PNG (Robolectric's NATIVE graphics) and a view tree; their paths are printed.
set -euo pipefail
cd "$(dirname "$0")"
(echo > /dev/tcp/127.0.0.1/1883) 2>/dev/null || /usr/sbin/mosquitto -d -p 1883
mode=NATIVE
case "$(uname -sm)" in
  "Linux x86_64"|Darwin*|MINGW*) ;;
  *) mode=LEGACY; echo "Robolectric ships no NATIVE graphics for $(uname -sm): the PNGs stay blank, the view trees are written" ;;
esac
mvn -q -B test -Dtest='StartTest#launcherOpensGuideThenMain' -Dsurefire.failIfNoSpecifiedTests=false \
  -Drobolectric.graphicsMode=$mode -Drobolectric.useRealDrawTraversals=true -Dbiubiu.start.shots="$PWD/target/start" "$@"
