#!/usr/bin/env bash
# Stops the stand-in server for the app's backend (which can't be had) that start.sh started, by its pid file.
cd "$(dirname "$0")"
PID=target/server.pid
[ -f "$PID" ] || { echo "stand-in server not running"; exit 0; }
p=$(cat "$PID")
if kill -0 "$p" 2> /dev/null; then
  kill "$p"
  for _ in $(seq 1 50); do kill -0 "$p" 2> /dev/null || break; sleep 0.1; done
  kill -0 "$p" 2> /dev/null && kill -9 "$p"
fi
rm -f "$PID"
echo "stand-in server stopped"
