#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin): unpacks the AARs onto the class path, links the
# sources that are in the build into target/main-src (all of src/main/java but the pom's
# left.out list, passed in LEFT_OUT), makes R with aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar and libs/*.jar into target/classes; res and package noted for aapt.
mkdir -p $T/classes $T/aar-x
res=(); pk=(com.melnodex.lib com.owen)
for a in $T/aar/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); d=$T/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF/*.kotlin_module 2>/dev/null || true

# 2. The sources in the build: every file of src/main/java but those left out.
rm -rf $T/main-src; mkdir -p $T/main-src
printf '%s\n' "${LEFT_OUT:-}" | sed 's/^[[:space:]]*//; s/[[:space:]]*$//' | grep -v '^$' | sort -u > $T/left-out.txt || true
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $T/all-src.txt
comm -23 $T/all-src.txt $T/left-out.txt | while read -r f; do
  mkdir -p "$T/main-src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/main-src/$f"
done
echo "prepare-sources: $(comm -23 $T/all-src.txt $T/left-out.txt | wc -l) of $(wc -l < $T/all-src.txt) files of src/main/java in the build"

# 3. R for the app, for the packages that the code imports R from, and for each AAR with resources.
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pk[*]}")" \
  -I $FRAMEWORK -F $T/resources.ap_

# 4. Robolectric finds the manifest, resources and assets through this file.
mkdir -p $T/test-classes/com/android/tools
{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$PWD/$T/resources.ap_"
  echo "android_custom_package=com.melnodex.opreatv"
  [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets"
  true
} > $T/test-classes/com/android/tools/test_config.properties
