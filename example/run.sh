#!/usr/bin/env bash
# Builds the plugin, makes the SDK stand-in, and runs Debian's gradle on this example with the
# fast-reload settings. The layout JSON goes to example/build/layout.json. Extra arguments go to
# gradle, e.g. -Pcom.zt.jrebel.android.incrementaljavac=false.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")
if [ ! -f "$top/plugin/target/jra-gradle-plugin-1.0.0.jar" ]; then
  (cd "$top" && mvn -q -B install -DskipTests)
fi
sdk=$("$top/stubs/android-sdk.sh" "$here/build/android-sdk")
echo "sdk.dir=$sdk" > "$here/local.properties"
mkdir -p "$here/build"
cd "$here"
exec gradle :app:assembleDebug \
  -Pcom.zt.jrebel.android.layout="$here/build/layout.json" \
  -Pcom.zt.jrebel.android.incrementaljavac=true \
  -Pcom.zt.jrebel.android.aapt2.enabled=true \
  -Pcom.zt.jrebel.android.aapt2.binary="$top/stubs/aapt2" \
  "$@"
