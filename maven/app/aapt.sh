#!/usr/bin/env bash
# aapt.sh MAIN_DIR R_PACKAGE AARS_DIR BUILD_DIR AP_FILE
# Links MAIN_DIR/res + every unpacked AAR's res/ against Debian's API 29 framework-res.apk,
# writes R.java for R_PACKAGE and for every AAR package (--extra-packages) and the packed resources (.ap_)
# that Robolectric loads.
set -euo pipefail
MAIN=$1; RPKG=$2; AARS=$3; OUT=$4; AP=$5
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$OUT/generated-sources/r
# skip when R.java and the .ap_ are newer than every input (keeps "mvn test" re-runs fast)
if [ -f "$AP" ] && [ -d "$GEN" ] && [ -z "$(find "$MAIN/res" "$MAIN/AndroidManifest.xml" "$0" "$AARS/.stamp" $( [ -d "$MAIN/assets" ] && echo "$MAIN/assets") -newer "$AP" 2>/dev/null | head -1)" ]; then
  echo "aapt: up to date"; exit 0
fi
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$AP")"
SARGS=(-S "$MAIN/res")       # first -S wins over later ones (app overrides libraries)
PKGS=()
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then SARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$RPKG" | paste -sd: -)
ASSETS=(); [ -d "$MAIN/assets" ] && ASSETS=(-A "$MAIN/assets")
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${SARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" \
  --custom-package "$RPKG" \
  --extra-packages "$EXTRA" \
  -F "$AP"
echo "aapt: R for $RPKG and $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages, resources in $AP"
