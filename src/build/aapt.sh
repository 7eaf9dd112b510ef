#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in ${basedir}, after
# maven-dependency-plugin copied the AARs to target/aars (main) and target/test-aars (test).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# 1. unpack each AAR; its classes.jar (and libs/*.jar) -> target/classes resp. target/test-classes
unpack() { # $1 = folder of .aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in $(find "$1" -name '*.aar' 2>/dev/null); do
    d="${aar%.aar}"; rm -rf "$d"; unzip -qqo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qqo "$j" -d "$2"; fi
    done
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
# 2. one resource table: app res first (it wins), each AAR's res/ after it as an overlay;
#    one R class per app package and per AAR package (an AAR's classes.jar has no R class)
LIBRES=""; for d in $T/aars/*/res; do LIBRES="$LIBRES -S $d"; done
LIBPKGS=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aars/*/AndroidManifest.xml | sort -u | paste -sd:)
ASSETS=""; if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $LIBRES $ASSETS \
  -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.apk \
  --extra-packages com.lf.couponss:com.lf.base:mobi.alsanex.findcoupon_plug:$LIBPKGS
