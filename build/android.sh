#!/usr/bin/env bash
# Unpacks the support library's AARs (classes into target/classes, resources beside them),
# Robolectric's test AARs into target/test-aar-classes, and runs Debian's aapt to make R and
# target/resources.ap_ from the app's and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/test-aar-classes
mkdir -p target/aar target/classes target/test-aar-classes target/generated-sources/r
unpack() { # aar, folder for its classes
  local dir=target/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}
res=() packages=()
for aar in target/aars/*.aar; do
  unpack "$aar" target/classes
  dir=target/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in target/test-aars/*.aar; do unpack "$aar" target/test-aar-classes; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
