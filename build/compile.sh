#!/usr/bin/env bash
# compile: kotlinc (embeddable CLI, kotlin-android-extensions on src/main/res) over the Kotlin and Java sources, then
# javac for the Java ones. "main SOURCES..." builds target/classes; "test" builds target/test-classes.
set -euo pipefail
T=$PWD/target; KIND=$1; shift
TOOLS=$(echo $T/tools/kotlin-*.jar $T/tools/trove4j-*.jar $T/tools/annotations-*.jar | tr ' ' ':')
LIB="$T/libclasses:$(cat $T/cp-compile.txt)"
if [ "$KIND" = main ]; then
  OUT=${OUT:-$T/classes}; SRC=($@ $T/generated-sources/r); CP=$LIB
else
  OUT=$T/test-classes; SRC=(start $(ls -d src/test/java 2>/dev/null || true)); CP="$T/classes:$T/libclasses:$(cat $T/cp-test.txt)"
fi
mkdir -p $OUT
KT=$(find "${SRC[@]}" -name '*.kt' 2>/dev/null | sort); JV=$(find "${SRC[@]}" -name '*.java' 2>/dev/null | sort)
if [ -n "$KT" ]; then
  java -Xmx3g -cp "$TOOLS" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 1.8 \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xnullability-annotations=@android.support.annotation:ignore -Xplugin=$T/tools/android-extensions.jar \
    -P plugin:org.jetbrains.kotlin.android:package=com.app.tanyuan \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -classpath "$CP" -d $OUT $KT $JV
fi
[ -z "$JV" ] || javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -cp "$OUT:$CP" -d $OUT $JV
# resources that sit beside the sources (e.g. the server stand-in's seed data)
for d in "${SRC[@]}"; do (cd $d && find . -type f ! -name '*.kt' ! -name '*.java' -exec cp --parents {} $OUT \;); done
