#!/bin/sh
# Maven (generate-sources) passes the ':'-separated .aar files. Classes -> target/classes;
# app + AAR resources -> target/resources.ap_ and R.java for the app and every AAR package (aapt1);
# then Robolectric's build-system config (binary resources).
set -e
T=target; rm -rf $T/aar $T/r; mkdir -p $T/aar $T/r $T/classes/com/android/tools
RES=; PKGS=
for a in $(echo "$1" | tr ':' ' '); do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $T/classes
  [ ! -d $d/res ] || RES="$RES -S $d/res"
  PKGS="$PKGS:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
[ ! -d src/main/assets ] || RES="$RES -A src/main/assets"
aapt package -f --auto-add-overlay -m -J $T/r -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages "${PKGS#:}"
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/%s/resources.ap_\n' \
  "$PWD" "$PWD" $T > $T/classes/com/android/tools/test_config.properties
