#!/usr/bin/env bash
# The start: builds, starts the stand-in server and launches the app's launcher activity under
# Robolectric; with a script file it plays its actions (see README). Screenshots go to target/start/.
cd "$(dirname "$0")/.."
rm -rf target/start
S=${1:+$(readlink -f "$1")}
mvn -q test -Dtest=AppHost ${PORT:+-Dstandin.port=$PORT} -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$S" 2>&1 \
  | grep -vE '^\[(INFO|WARNING)\]|^WARNING:|^\s*$'
