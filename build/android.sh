#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml), after the AARs are copied to target/aar/main
# (the app's) and target/aar/test (all, Robolectric's too). Maven puts no AAR on a class path, so
# this unpacks their classes into the main or test class output, compiles the app's and the
# libraries' res with Debian's aapt into R sources and target/resources.ap_, and writes the
# test_config.properties that Robolectric reads in its binary resource mode.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/unpacked/$name
  out=$t/test-classes; [ -f $t/aar/main/$name.aar ] && out=$t/classes
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  [ $out = $t/classes ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.peldario.location
END
