#!/usr/bin/env bash
# Runs the given command with the portal stand-in (stubs/portal) up on 127.0.0.1, then stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/portal
rm -f target/portal/truststore.p12
java stubs/portal/PortalServer.java target/portal > target/portal/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
until [ -f target/portal/truststore.p12 ] && (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null; do
    kill -0 $server 2>/dev/null || { cat target/portal/server.log; exit 1; }
    sleep 0.5
done
"$@"
