#!/usr/bin/env bash
# Puts each AAR's classes on the class path, builds the viewpagerindicator apklib's sources and res with
# the app, and has Debian's aapt make R and resources.ap_ for Robolectric's binary resource mode.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; aar=$t/aar; mkdir -p $t/classes $t/generated-sources/r $t/generated-sources/vpi
res=(-S src/main/res); pkgs=eldeno.project
for f in $aar/*.aar; do
    d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
for f in $aar/*.apklib; do
    d=${f%.apklib}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    cp -r "$d/src/." $t/generated-sources/vpi/
    # IcsLinearLayout's private hasDividerBeforeChildAt clashes with LinearLayout's public one on SDK 35;
    # the app uses none of the three.
    rm -f $t/generated-sources/vpi/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
    res+=(-S "$d/res"); pkgs+=:com.viewpagerindicator
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.torrorex.mydiscounter
P
