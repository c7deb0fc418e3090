#!/usr/bin/env bash
# Starts the app as its users do, under its host here: the portal stand-in, then MainActivity under
# Robolectric. It prints the titles of the first tab and saves the screen to target/screen.png.
exec bash "$(dirname "$0")/with-portal.sh" mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
