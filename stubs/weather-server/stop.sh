#!/usr/bin/env bash
# Stops the weather stub server started by start.sh <dir>, using <dir>/server.pid.
# Usage: stop.sh <dir>
set -eu

if [ $# -ne 1 ]; then
    echo "usage: $0 <dir>" >&2
    exit 2
fi
PIDFILE=$1/server.pid
[ -f "$PIDFILE" ] || exit 0
PID=$(cat "$PIDFILE")
# Only signal the pid if it still is the stub server (pids get reused).
if [ -n "$PID" ] && ps -p "$PID" -o args= 2> /dev/null | grep -q WeatherServer; then
    kill "$PID" 2> /dev/null || true
    i=0
    while kill -0 "$PID" 2> /dev/null && [ $i -lt 10 ]; do
        sleep 1
        i=$((i + 1))
    done
    if kill -0 "$PID" 2> /dev/null; then
        kill -9 "$PID" 2> /dev/null || true
    fi
    echo "weather stub server (pid $PID) stopped"
fi
rm -f "$PIDFILE"
