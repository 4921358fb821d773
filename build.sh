#!/usr/bin/env bash
# Builds all modules and runs all tests
cd "$(dirname "$0")" || exit 1
mvn -B install
