#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts their classes into
# target/classes, runs Debian's aapt for R and the resource package, and makes the Kotlin
# Android Extensions plugin loadable by the unshaded compiler. Arguments: app package, framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
app_package=$1
framework=$2
t=target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
  dir="$t/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$t/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects these forms in some libraries' resources.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --custom-package "$app_package" --extra-packages "$extra"
tools="$t/tools"
if [ ! -f "$tools/kotlin-android-extensions-unshaded.jar" ]; then
  java -cp "$tools/asm.jar:$tools/asm-commons.jar" build/Unshade.java \
    "$tools/kotlin-android-extensions.jar" "$tools/kotlin-android-extensions-unshaded.jar"
fi
