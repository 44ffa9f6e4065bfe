#!/bin/bash
# Starts the program: builds the applet, starts the stand-in recorder server (stubs/)
# on loopback with the sample recordings, and opens the applet from that server's JNLP
# in IcedTea-Web's javaws. PORT sets the server's port (8088).
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8088}
mvn -B -q package -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
java -cp "target/test-classes:$(cat target/classpath.txt)" RecorderServer "$PORT" stubs/recordings src/main/web target &
trap "kill $!" EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do sleep 0.2; done
# the host's settings: run the unsigned applet without asking
rm -rf target/host && mkdir -p target/host/config/icedtea-web
printf 'deployment.security.level=ALLOW_UNSIGNED\ndeployment.manifest.attributes.check=NONE\n' \
    > target/host/config/icedtea-web/deployment.properties
XDG_CONFIG_HOME="$PWD/target/host/config" XDG_CACHE_HOME="$PWD/target/host/cache" ICEDTEA_WEB_SPLASH=false \
    javaws -Xnofork "http://127.0.0.1:$PORT/recordings.jnlp"
