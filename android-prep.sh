#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks what Maven cannot put on a class path - the support
# AARs (classes.jar into target/classes, androidx.test's into target/test-classes) and the
# PullToRefresh apklib (src/ compiled with the app) - then makes R and target/resources.ap_ with
# Debian's aapt from the app's res and the libraries' res.
set -euo pipefail
t=target
libs=$t/android-libs
res=(-S src/main/res)
pkgs=com.handmark.pulltorefresh.library
rm -rf "$libs/aar" "$libs/apklib" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$libs/aar"
unzip -q -o "$libs"/compile/*.apklib -d "$libs/apklib"
res+=(-S "$libs/apklib/res")
for scope in compile test; do
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    for f in "$libs/$scope"/*.aar; do
        d=$libs/aar/$(basename "$f" .aar)
        unzip -q -o "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
        done
        if [ "$scope" = compile ] && [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# the project keeps its own Manifest.java (permission.JPUSH_MESSAGE)
rm -f "$t/generated-sources/r/com/telratec/my121peisong/peisong121project/Manifest.java"
