#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the project directory, after
# maven-dependency-plugin copied the resolved AARs to target/aar/<scope>/*.aar.
# Needs: aapt, android-framework-res, unzip (Debian packages).
set -eu
T=target GEN=target/generated-sources/r
rm -rf $GEN $T/aar/x && mkdir -p $GEN $T/aar/x $T/classes $T/test-classes/com/android/tools
RES="" PKGS=""
for aar in $T/aar/*/*.aar; do
  d=$T/aar/x/$(basename $aar .aar)
  unzip -qo $aar -d $d
  # AAR classes go where javac and surefire already look
  case $aar in
    $T/aar/test/*) unzip -qo $d/classes.jar -d $T/test-classes; continue ;;
    *) unzip -qo $d/classes.jar -d $T/classes ;;
  esac
  [ -d $d/res ] && RES="$RES -S $d/res"
  # a library's classes use its own R class, which the AAR doesn't ship: aapt writes one per package
  [ -s $d/R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $GEN -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
