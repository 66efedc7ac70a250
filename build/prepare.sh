#!/usr/bin/env bash
# generate-sources: unpacks the aars (classes into target/libclasses, res for aapt), relocates androidx lifecycle 2.0.0
# to android.arch (the names support 28 links against), runs aapt for R and target/resources.ap_.
set -euo pipefail
T=target
if [ ! -f $T/libclasses/.done ]; then
  rm -rf $T/aar $T/libclasses; mkdir -p $T/aar $T/libclasses $T/arch-jars
  for a in $(tr ':' ' ' < $T/aars.txt) $T/arch/*.aar; do
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  done
  for a in $T/aar/*; do for j in "$a"/classes.jar "$a"/libs/*.jar; do
    [ -f "$j" ] || continue
    case "$a" in */lifecycle-*|*/core-runtime-*) cp "$j" $T/arch-jars/$(basename "$a").jar ;;
      *) unzip -qo "$j" -d $T/libclasses ;; esac
  done; done
  cp $T/arch/*.jar $T/arch-jars/
  printf 'rule androidx.lifecycle.** android.arch.lifecycle.@1\nrule androidx.arch.core.** android.arch.core.@1\nrule androidx.annotation.** android.support.annotation.@1\n' > $T/arch-rules.txt
  for j in $T/arch-jars/*.jar; do
    java -cp "$(echo $T/tools/*.jar | tr ' ' ':')" org.pantsbuild.jarjar.Main process $T/arch-rules.txt "$j" "$j.reloc"
    unzip -qo "$j.reloc" -d $T/libclasses
  done
  rm -rf $T/libclasses/META-INF; touch $T/libclasses/.done
fi
# aapt: the app's res first (left-most -S wins), then each aar's res; an R class for every aar whose R.txt has entries.
S=(-S src/main/res); P=()
for a in $T/aar/*; do
  [ -d "$a/res" ] && S+=(-S "$a/res")
  if [ -s "$a/R.txt" ]; then P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)"); fi
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${S[@]}" -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
