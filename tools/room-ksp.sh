#!/bin/bash
# Runs Room's processor (room-compiler, tools/ksptool/pom.xml) through KSP2's command line over src/main/java.
# It writes AppDao_Impl.kt into target/generated-sources/ksp; its FosDatabase_Impl.kt is dropped, since the
# project's own FosDatabase_Impl.kt is the database implementation.
# usage: room-ksp.sh <basedir> <compile class path>
set -euo pipefail
B=$(cd "$1" && pwd); LIBS=$2
T=$B/target; OUT=$T/generated-sources/ksp; STAMP=$T/room-ksp.stamp; ARGS=$T/ksptool-cp.args
SRC=$B/src/main/java
if [ -f "$STAMP" ] && [ -z "$(find "$SRC" "$0" -name '*.kt' -newer "$STAMP" -path '*/data/local/*' -print -quit)" ] \
   && [ -z "$(find "$0" -newer "$STAMP")" ]; then
  echo "room-ksp: up to date"; exit 0
fi
if [ ! -f "$ARGS" ]; then
  mvn -q -B -f "$B/tools/ksptool/pom.xml" dependency:build-classpath -Dmdep.outputFile="$T/ksptool-cp.txt"
  printf -- '-cp\n%s\n' "$(cat "$T/ksptool-cp.txt")" > "$ARGS"
fi
rm -rf "$OUT" "$T/ksp" "$T/ksp-cache"
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
"$JAVA" @"$ARGS" com.google.devtools.ksp.cmdline.KSPJvmMain \
  -jvm-target=17 -jdk-home="$(dirname "$(dirname "$(readlink -f "$(command -v "$JAVA")")")")" -module-name=fos-reloaded \
  -language-version=2.2 -api-version=2.2 -source-roots="$SRC" -project-base-dir="$B" \
  -output-base-dir="$T/ksp" -caches-dir="$T/ksp-cache" -class-output-dir="$T/ksp/classes" \
  -kotlin-output-dir="$OUT" -java-output-dir="$T/generated-sources/ksp-java" \
  -resource-output-dir="$T/ksp/resources" -incremental=false -processor-options=room.generateKotlin=true \
  -libraries "$LIBS" "$B/tools/ksptool/pom.xml"
find "$OUT" -name 'FosDatabase_Impl.kt' -delete
touch "$STAMP"
echo "room-ksp: wrote $(find "$OUT" -name '*.kt' | wc -l) file(s)"
