#!/usr/bin/env bash
# Starts the SQL Server stand-in (stubs/) on 127.0.0.1:1433, runs the command given, then stops
# the stand-in and exits with the command's status. With no command it runs until stopped.
#   bash stubs/con-bd.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
mvn -q -B test-compile org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
	-Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test || exit 1
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.ServidorBD &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for i in $(seq 120); do
	(echo > /dev/tcp/127.0.0.1/1433) 2>/dev/null && break
	kill -0 $pid 2>/dev/null || exit 1
	sleep 0.5
done
if [ $# -eq 0 ]; then wait $pid; else "$@"; fi
