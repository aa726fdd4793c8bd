#!/bin/bash
# Generates R.java for the app and for every unpacked AAR that has resources, the resource apk
# Robolectric reads in binary mode, and com/android/tools/test_config.properties.
# usage: aapt-r.sh <basedir> <builddir>
set -euo pipefail
BASE=$1; BUILD=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RDIR=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_
CFG=$BUILD/generated-test-resources/robolectric/com/android/tools
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# AAPT2-only constructs in AAR resources -> aapt v1 (see aapt1-fix.py)
python3 "$(dirname "$0")/aapt1-fix.py" "$BUILD" "$BASE/src/main/res"

RES_ARGS=(-S "$BASE/src/main/res")
# the library parts of this tree whose code reads its own R (one resource tree for all parts)
PKGS=(com.drabelix.smartexoplayer com.drabelix.androidcore com.drabelix.androidcore.utils com.drabelix.androidcore.chromecast)
# hand-made resources of stand-in libraries: stubs/res/<package>/ (e.g. the id
# androidx.databinding.library.R.id.dataBinding)
if [ -d "$BASE/stubs/res" ]; then
  for d in "$BASE"/stubs/res/*/; do
    RES_ARGS+=(-S "${d%/}"); PKGS+=("$(basename "$d")")
  done
fi
for aar in "$BUILD"/aars/*/; do
  [ -d "$aar/res" ] || continue
  [ -n "$(ls -A "$aar/res")" ] || continue
  RES_ARGS+=(-S "${aar}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
# AARs whose R.txt lists entries but ship no res/ (their R is a subset of the merged one)
for aar in "$BUILD"/aars/*/; do
  if [ -s "$aar/R.txt" ] && [ ! -d "$aar/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
RES_ARGS+=(-S "$BUILD/aapt1-ids")   # lowest priority: only ids
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

rm -rf "$RDIR"; mkdir -p "$RDIR" "$CFG"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" \
  -J "$RDIR" ${EXTRA:+--extra-packages "$EXTRA"} -F "$APK"

cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
CFGEOF
echo "aapt: $(find "$RDIR" -name R.java | wc -l) R.java files, apk $(stat -c %s "$APK") bytes"
