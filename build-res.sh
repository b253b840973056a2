#!/bin/bash
# Usage: build-res.sh <basedir> <targetdir> <targetSdk>
# Unpacks the AARs that Maven copied to <targetdir>/aars, puts their classes on the class paths
# (androidx.test.* on the test one), and runs Debian's aapt over the app's and the libraries'
# resources: R classes for the app, com.bralevo.wpl.wplwrapper and every library package, and
# the resource table Robolectric loads (target/android/resources.ap_).
set -euo pipefail
B=$1; T=$2; TSDK=$3
FW=/usr/share/android-framework-res/framework-res.apk
EX=$T/aar-x; RDIR=$T/generated-sources/r; OUT=$T/android
rm -rf "$EX" "$RDIR" "$OUT"; mkdir -p "$EX" "$RDIR" "$OUT" "$T/classes" "$T/test-classes"
LIBRES=(); PKGS=(com.bralevo.wpl.wplwrapper)
# The first -S wins an overlay: design before appcompat before the rest.
ORDER=$(ls "$T/aars" | awk '/support.design-/{print "0 "$0;next} /appcompat-v7-/{print "1 "$0;next} {print "2 "$0}' | sort | cut -d' ' -f2)
# unzip exits 11 when the excluded META-INF is absent
unjar() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
for f in $ORDER; do
  d=$EX/${f%.aar}; mkdir -p "$d"; unzip -q -o "$T/aars/$f" -d "$d"
  case $f in androidx.test.*) dest=$T/test-classes;; *) dest=$T/classes;; esac
  if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$dest"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j" "$dest"; fi; done
  # androidx.* resources repeat their com.android.support twins (aapt refuses the duplicates): only
  # their R packages are made, from the twins' resources.
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $f != androidx.* ]]; then LIBRES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${LIBRES[@]}" -A "$B/src/main/assets" \
  --target-sdk-version "$TSDK" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" \
  -J "$RDIR" -F "$OUT/resources.ap_"
