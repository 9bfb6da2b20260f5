#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml). Needs: unzip, aapt,
# /usr/share/android-framework-res/framework-res.apk  (apt-get install -y unzip aapt android-framework-res)
#
# 1. unzips every AAR that maven-dependency-plugin:copy-dependencies put into
#    target/aar/{main,test}/ into a directory of its own,
# 2. extracts classes.jar (+ libs/*.jar) of main AARs into target/classes and of
#    test-only AARs (androidx.test:monitor, ...) into target/test-classes,
# 3. runs aapt over src/main/res + every AAR's res/ -> R.java for the app package and
#    for every AAR package (--extra-packages) + the binary resources apk for Robolectric.
set -euo pipefail

TARGET=${TARGET:-target}
PKG_MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-src/main/res}
APP_ASSETS=${APP_ASSETS:-src/main/assets}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
R_DIR=${R_DIR:-$TARGET/generated-sources/r}
RES_APK=${RES_APK:-$TARGET/resources.ap_}

unpack() { # $1 = main|test, $2 = class output dir
  local kind=$1 out=$2 aar dir jar
  mkdir -p "$out"
  [ -d "$TARGET/aar/$kind" ] || return 0
  for aar in "$TARGET/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
  done
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

res_args=(-S "$APP_RES")
packages=()
for dir in "$TARGET"/aar/main/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "${dir%/}/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
packages+=(${APP_EXTRA_PACKAGES:-})
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
if [ -d "$APP_ASSETS" ]; then asset_args=(-A "$APP_ASSETS"); fi

mkdir -p "$R_DIR"
rm -f "$RES_APK"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$PKG_MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$R_DIR" \
  -F "$RES_APK"
