#!/usr/bin/env bash
# Stand-in for the Oracle crew database (the one the statistics program and the
# report library read through jdbc.properties): an H2 1.4.197 TCP server on
# loopback, database "crew" in MODE=Oracle, loaded from schema.sql and data.sql.
#
#   bash stubs/h2/db.sh start   (re)start the server and load a fresh copy of the data
#   bash stubs/h2/db.sh stop    stop it
#
# The H2 jar is fetched through Maven into stubs/h2/target (git-ignored).
# The database lives in memory: every start loads it afresh, dated from that day.
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
H2_VERSION=1.4.197
PORT="${CMRS_DB_PORT:-9092}"
TARGET="$HERE/target"
JAR="$TARGET/lib/h2-$H2_VERSION.jar"
# the class of the aggregate WMSYS.WM_CONCAT (schema.sql), compiled here because the build runs after start
CLASSES="$TARGET/classes"
PIDFILE="$TARGET/h2-$PORT.pid"
LOG="$TARGET/h2-$PORT.log"
# Only this script's servers know it; it lets `stop` shut down one whose pid file is gone.
TCP_PASSWORD=cmrs-stand-in
URL="jdbc:h2:tcp://localhost:$PORT/mem:crew;MODE=Oracle;DB_CLOSE_DELAY=-1"
DB_USER=cmrs
DB_PASSWORD=cmrs

fetch_jar() {
    [ -f "$JAR" ] && return 0
    mkdir -p "$TARGET/lib"
    # run outside the project, so that only Maven itself and its settings are needed
    (cd "$TARGET" && mvn -q -B -Dstyle.color=never org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
        -Dartifact="com.h2database:h2:$H2_VERSION" -DoutputDirectory="$TARGET/lib") >"$TARGET/mvn.log" 2>&1 || true
    [ -f "$JAR" ] || { cat "$TARGET/mvn.log" >&2; echo "db.sh: could not get the H2 jar through Maven" >&2; exit 1; }
}

port_open() {
    (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null
}

our_pid() {
    [ -f "$PIDFILE" ] || return 1
    local pid
    pid="$(cat "$PIDFILE")"
    [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && echo "$pid"
}

stop() {
    local pid i
    if port_open && [ -f "$JAR" ]; then
        java -cp "$JAR" org.h2.tools.Server -tcpShutdown "tcp://localhost:$PORT" \
            -tcpPassword "$TCP_PASSWORD" -tcpShutdownForce >/dev/null 2>&1 || true
    fi
    if pid="$(our_pid)"; then
        for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
        if kill -0 "$pid" 2>/dev/null; then kill "$pid" 2>/dev/null || true; sleep 1; fi
    fi
    rm -f "$PIDFILE"
    for i in $(seq 1 50); do port_open || return 0; sleep 0.2; done
    echo "db.sh: port $PORT is still taken by another process" >&2
    return 1
}

load() {
    local f
    for f in schema.sql data.sql; do
        java -cp "$JAR" org.h2.tools.RunScript -url "$URL" -user "$DB_USER" -password "$DB_PASSWORD" \
            -script "$HERE/$f" -showResults >"$TARGET/load-$PORT-${f%.sql}.log" 2>&1 || {
            cat "$TARGET/load-$PORT-${f%.sql}.log" >&2
            echo "db.sh: loading $f failed" >&2
            return 1
        }
    done
}

start() {
    fetch_jar
    stop
    mkdir -p "$CLASSES"
    javac -nowarn -d "$CLASSES" -cp "$JAR" "$HERE/WmConcat.java"
    # -Dh2.bindAddress keeps the socket on loopback; without -tcpAllowOthers H2 also refuses remote peers.
    nohup java -Xmx256m -Dh2.oldStyleOuterJoin=true -Dh2.bindAddress=127.0.0.1 -cp "$JAR:$CLASSES" \
        org.h2.tools.Server -tcp -tcpPort "$PORT" -tcpPassword "$TCP_PASSWORD" \
        >"$LOG" 2>&1 </dev/null &
    echo $! >"$PIDFILE"
    local i
    for i in $(seq 1 100); do
        port_open && break
        kill -0 "$(cat "$PIDFILE")" 2>/dev/null || { cat "$LOG" >&2; echo "db.sh: the H2 server did not start" >&2; exit 1; }
        sleep 0.2
    done
    port_open || { echo "db.sh: the H2 server did not open port $PORT" >&2; exit 1; }
    load
    echo "crew database stand-in ready: $URL (user $DB_USER)"
}

case "${1:-}" in
    start) start ;;
    stop) stop && echo "crew database stand-in stopped" ;;
    *) echo "usage: bash stubs/h2/db.sh start|stop" >&2; exit 2 ;;
esac
