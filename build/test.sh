#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests against the stand-in server, started before and stopped after.
# Extra arguments go to Maven (e.g. -Dtest=StartTest).
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B test "$@"
