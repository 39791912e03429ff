#!/bin/bash
# Usage: android-prep.sh MAIN_AARS TEST_AARS   (each a ':'-separated list of .aar paths, from dependency:build-classpath)
#  - unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  - runs aapt over src/main/res + every AAR's res/: target/resources.ap_ (for Robolectric) and an R class
#    for the app and for every AAR package, compiled into target/classes
set -euo pipefail
cd "$(dirname "$0")"
T=target; X=$T/aar-exploded; R=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
rm -rf "$X" "$R"; mkdir -p "$X" "$R" "$T/classes" "$T/test-classes"
res=(); pkgs=(); n=0
explode() {
  local aar d j; local -a aars; IFS=: read -ra aars <<< "$1"
  for aar in "${aars[@]}"; do
    d="$X/$((n++))-$(basename "$aar" .aar)"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ -d "$d/res" ]; then
      # aapt v1 lacks aapt2's <id name=".."/> shorthand, and its framework-res (API 29) lacks android:lStar (API 31)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
      res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
}
explode "$1" "$T/classes"
explode "${2:-}" "$T/test-classes"
[ -d src/main/res ] && res=(-S src/main/res "${res[@]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$R" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$R" -name R.java)
