#!/bin/bash
# Does what Maven can't for Android: puts the AARs' classes on the class path, makes R (for the app,
# the media chooser and every AAR with resources) and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
unpack() { # folder of AARs, where their classes go
    for a in $T/$1/*.aar; do
        x=$T/aars/$1/$(basename "$a" .aar)
        rm -rf "$x" && mkdir -p "$x" "$T/$2" && unzip -qo "$a" -d "$x"
        for j in "$x"/classes.jar "$x"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$T/$2"; fi
        done
    done
}
unpack aar classes
unpack aar-test test-classes

res=() packages=com.obladex.mediachooser
for x in $T/aars/aar/*; do
    if [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then res+=(-S "$x/res"); fi
    if [ -s "$x/R.txt" ]; then packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml"); fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$packages" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalvedex.imagetopdf
PROPS
