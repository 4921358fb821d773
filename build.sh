#!/usr/bin/env bash
# Builds all modules and runs all tests against the crew database stand-in (started here, stopped after)
cd "$(dirname "$0")" || exit 1
bash stubs/h2/db.sh start || exit 1
mvn -B install
rc=$?
bash stubs/h2/db.sh stop
exit $rc
