#!/bin/sh
# Builds and runs (in the foreground) the stand-in replacement of the app's server.
# Port: server.properties (port=18080), overridden by the environment variable SERVER_PORT.
cd "$(dirname "$0")" || exit 1
out=$(mvn -B -q -f pom.xml package 2>&1) || { echo "$out"; exit 1; }
exec java -cp target/classes stubserver.Main
