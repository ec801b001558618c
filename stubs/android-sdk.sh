#!/usr/bin/env bash
# Stand-in for the Android SDK platform that Debian does not ship: makes an SDK folder from
# Debian's android-sdk and build tools, with platforms/android-16 built from Maven Central's
# com.google.android:android:4.1.1.4 jar plus the JDK's java/ and javax/ classes.
# Usage: stubs/android-sdk.sh DIR   (prints DIR; needs apt packages android-sdk,
# android-sdk-build-tools, aapt, zip and Maven)
set -euo pipefail
dir=$(mkdir -p "$1" && cd "$1" && pwd)
deb=/usr/lib/android-sdk
platform=$dir/platforms/android-16
if [ ! -f "$platform/android.jar" ]; then
  for link in platform-tools tools licenses; do ln -sfn "$deb/$link" "$dir/$link"; done
  mkdir -p "$dir/build-tools" "$platform"
  ln -sfn "$deb/build-tools/debian" "$dir/build-tools/29.0.3"
  (cd "$platform" && mvn -q dependency:copy -Dartifact=com.google.android:android:4.1.1.4 -DoutputDirectory="$platform" >&2)
  mv "$platform/android-4.1.1.4.jar" "$platform/android.jar"
  work=$(mktemp -d)
  jimage extract --dir "$work" --include 'regex:/java.base/(java|javax)/.*' "${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}/lib/modules"
  (cd "$work/java.base" && zip -qr "$platform/android.jar" java javax)
  rm -rf "$work"
  printf 'Pkg.Revision=4\nAndroidVersion.ApiLevel=16\nPlatform.Version=4.1.2\nLayoutlib.Api=9\n' > "$platform/source.properties"
  echo 'ro.build.version.sdk=16' > "$platform/build.prop"
fi
echo "$dir"
