#!/usr/bin/env bash
# Starts the program: Robolectric launches the manifest's launcher activity against the stand-in server,
# follows the activities it starts, prints the visible texts of the screen it lands on and saves a
# screenshot to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
