#!/usr/bin/env bash
# The stand-in server for the app's backend, which can't be had (see src/main/java/standin/Main.java).
# Builds it if needed, makes its TLS keystore and the app's trust store once (under target/tls, certificate
# SAN = every host of ../hosts), starts it in the background (pid in target/server.pid, log in
# target/server.log) on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP), and waits until it answers.
# The app's JVM then needs, from the project's root:
#   -Djdk.net.hosts.file=stubs/hosts
#   -Djavax.net.ssl.trustStore=stubs/server/target/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=standin
# Stop it with stop.sh.
set -euo pipefail
cd "$(dirname "$0")"
PASS=standin TLS=target/tls PID=target/server.pid HOSTS=../hosts

if [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; then
  echo "stand-in server already running (pid $(cat "$PID"))"; exit 0
fi

if [ ! -f target/.built ] || [ -n "$(find src pom.xml -newer target/.built -print -quit)" ]; then
  mkdir -p target
  mvn -B -q -f pom.xml package > target/build.log 2>&1 || { cat target/build.log >&2; exit 1; }
  touch target/.built
fi

if [ ! -f "$TLS/truststore.p12" ] || [ "$HOSTS" -nt "$TLS/server.p12" ]; then
  rm -rf "$TLS" && mkdir -p "$TLS"
  san=$(grep -v '^[[:space:]]*#' "$HOSTS" | awk '{for (i = 2; i <= NF; i++) print "dns:" $i}' | sort -u | paste -sd, -)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in backend" \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$TLS/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" 2>/dev/null
  keytool -exportcert -rfc -alias standin -keystore "$TLS/server.p12" -storepass "$PASS" -file "$TLS/server.crt" 2>/dev/null
  keytool -importcert -noprompt -alias standin -file "$TLS/server.crt" -keystore "$TLS/truststore.p12" \
    -storetype PKCS12 -storepass "$PASS" 2>/dev/null
fi

nohup java -cp "target/classes:target/lib/*" standin.Main data "$TLS/server.p12" "$PASS" \
  > target/server.log 2>&1 < /dev/null &
echo $! > "$PID"

answers() {
  if command -v curl > /dev/null; then
    curl -fs -o /dev/null --max-time 2 --cacert "$TLS/server.crt" --resolve www.scores.example:443:127.0.0.1 https://www.scores.example/ &&
      curl -fs -o /dev/null --max-time 2 http://127.0.0.1:80/
  else
    (exec 3<> /dev/tcp/127.0.0.1/443) 2> /dev/null && (exec 3<> /dev/tcp/127.0.0.1/80) 2> /dev/null
  fi
}
for _ in $(seq 1 150); do
  if answers; then echo "stand-in server up (pid $(cat "$PID"))"; exit 0; fi
  if ! kill -0 "$(cat "$PID")" 2> /dev/null; then cat target/server.log >&2; rm -f "$PID"; exit 1; fi
  sleep 0.2
done
echo "stand-in server did not answer in 30 s; see $(pwd)/target/server.log" >&2
exit 1
