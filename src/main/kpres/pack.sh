#!/bin/bash
# Build step (run by mvn through exec-maven-plugin): packs the SDK's resource APK
# (package com.beltato.res) into the shipped assets with its md5 in KPRES.ini, then packs the
# app manifest and those assets into the .ap_ that Robolectric reads (test_config.properties).
set -e
FRAMEWORK="$1"
TARGET="$2"
HERE="$(dirname "$0")"
rm -rf "$TARGET/assets"
mkdir -p "$TARGET/assets"
cp -r src/main/assets/. "$TARGET/assets/"
aapt package -f -M "$HERE/AndroidManifest.xml" -S "$HERE/res" -I "$FRAMEWORK" -F "$TARGET/assets/KPResApk.apk"
echo "resmd5=$(md5sum "$TARGET/assets/KPResApk.apk" | cut -d' ' -f1)" > "$TARGET/assets/KPRES.ini"
aapt package -f -M src/main/AndroidManifest.xml -A "$TARGET/assets" -I "$FRAMEWORK" -F "$TARGET/kpsupersdk.ap_"
