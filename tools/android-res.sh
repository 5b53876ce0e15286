#!/bin/bash
# Run by exec-maven-plugin in generate-sources. Before it, maven-dependency-plugin copied the
# resolved AAR set to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar.
#  - classes.jar (+ libs/*.jar) of compile/runtime/provided AARs -> target/classes
#  - classes.jar of test-scope AARs (androidx.test:monitor, ...)  -> target/test-aar-classes
#  - aapt: app res + every AAR's res -> target/generated-sources/r/**/R.java (app package, every
#    library package and pelvirel.smklib, final ids) and target/resources.ap_ (read by Robolectric)
set -euo pipefail
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r

res=() pkgs=(pelvirel.smklib)
for a in $(find $T/aar -name '*.aar' | sort); do
  d=${a%.aar}; rm -rf "$d"; unzip -qqo "$a" -d "$d"
  case $a in $T/aar/test/*) out=$T/test-aar-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $out; done
  [ $out = $T/classes ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done

# The first -S wins on a conflict (the app's res); library res are overlays (--auto-add-overlay).
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $([ -d src/main/assets ] && echo -A src/main/assets) "${res[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_
