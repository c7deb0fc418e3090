#!/usr/bin/env bash
# The test command: builds the app and runs its Robolectric tests against the portal stand-in.
exec bash "$(dirname "$0")/with-portal.sh" mvn -B test
