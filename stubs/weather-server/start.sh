#!/usr/bin/env bash
# Starts the local weather API stand-in (WeatherServer.java) on port 443 of a loopback address of
# its own (STUB_HOST, default a random 127.x.y.z), so that several runs on one machine do not meet.
# Usage: start.sh <dir>      (e.g. start.sh target/stub-server)
# <dir> receives: server.p12 (TLS key, password "changeit"), server.pem (its certificate),
# truststore.p12 (PKCS12, password "changeit"), hosts (for -Djdk.net.hosts.file), server.pid, server.log.
# The server exits when the process STUB_PARENT_PID (default: this script's parent) ends.
set -eu

if [ $# -ne 1 ]; then
    echo "usage: $0 <dir>" >&2
    exit 2
fi
HERE=$(cd "$(dirname "$0")" && pwd)
STUBS=$(dirname "$HERE")
mkdir -p "$1"
DIR=$(cd "$1" && pwd)
PASS=changeit
PORT=443
HOST=${STUB_HOST:-127.$((RANDOM % 250 + 1)).$((RANDOM % 250 + 1)).$((RANDOM % 250 + 1))}
PARENT=${STUB_PARENT_PID:-$PPID}
if [ -n "${JAVA_HOME:-}" ]; then
    JAVA=$JAVA_HOME/bin/java
    KEYTOOL=$JAVA_HOME/bin/keytool
else
    JAVA=java
    KEYTOOL=keytool
fi

# Self-signed certificate for both API host names, and a trust store holding it.
if [ ! -f "$DIR/server.p12" ]; then
    rm -f "$DIR/server.pem" "$DIR/truststore.p12"
    "$KEYTOOL" -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.weatherapi.com" -ext "SAN=dns:api.weatherapi.com,dns:api.openweathermap.org" \
        -keystore "$DIR/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS"
fi
if [ ! -f "$DIR/server.pem" ] || [ ! -f "$DIR/truststore.p12" ]; then
    rm -f "$DIR/server.pem" "$DIR/truststore.p12"
    "$KEYTOOL" -exportcert -rfc -alias stub-server -keystore "$DIR/server.p12" -storetype PKCS12 \
        -storepass "$PASS" -file "$DIR/server.pem"
    "$KEYTOOL" -importcert -noprompt -alias stub-server -file "$DIR/server.pem" \
        -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass "$PASS"
fi

# Host names for the JVM's -Djdk.net.hosts.file. Names missing from it do not resolve at all, so
# localhost and this machine's name (for InetAddress.getLocalHost()) are listed too.
cat > "$DIR/hosts" <<HOSTS
$HOST api.weatherapi.com
$HOST api.openweathermap.org
127.0.0.1 localhost
HOSTS
if NAME=$(hostname 2> /dev/null) && [ -n "$NAME" ] && [ "$NAME" != localhost ]; then
    echo "127.0.0.1 $NAME" >> "$DIR/hosts"
fi

# Stop a server left from an earlier run (only if that pid still is our server).
"$HERE/stop.sh" "$DIR"

health() {
    if command -v curl > /dev/null 2>&1; then
        curl -sfk --max-time 2 "https://$HOST:$PORT/health" > /dev/null 2>&1
    else
        (exec 3<> "/dev/tcp/$HOST/$PORT") 2> /dev/null
    fi
}

if health; then
    echo "ERROR: something else already answers on https://$HOST:$PORT (another stub server?)" >&2
    exit 1
fi

nohup "$JAVA" "$HERE/WeatherServer.java" --host "$HOST" --port "$PORT" \
    --keystore "$DIR/server.p12" --storepass "$PASS" \
    --keys "$STUBS/config/remote_config.properties" --cities "$HERE/cities.csv" \
    --parent-pid "$PARENT" > "$DIR/server.log" 2>&1 < /dev/null &
PID=$!
echo "$PID" > "$DIR/server.pid"

# Ready when our process has bound the port (it logs "listening") and /health answers.
i=0
while [ $i -lt 30 ]; do
    if ! kill -0 "$PID" 2> /dev/null; then
        break
    fi
    if grep -q "listening on" "$DIR/server.log" && health; then
        echo "weather stub server running (pid $PID, parent $PARENT) on https://$HOST:$PORT, files in $DIR"
        exit 0
    fi
    sleep 1
    i=$((i + 1))
done

echo "ERROR: weather stub server did not become ready on https://$HOST:$PORT; tail of $DIR/server.log:" >&2
tail -n 40 "$DIR/server.log" >&2 || true
kill "$PID" 2> /dev/null || true
rm -f "$DIR/server.pid"
exit 1
