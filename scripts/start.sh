#!/usr/bin/env bash
# The start: builds, then runs the backend stand-in and the app under Robolectric (stubs/host/Start.java).
# Usage: bash scripts/start.sh [backend data file]
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=target/hosts \
  -Djavax.net.ssl.trustStore=target/backend.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 -Dbackend.keystore=target/backend.p12 \
  -cp target/test-classes:target/classes:$(cat target/classpath.txt) host.Start "$@"
