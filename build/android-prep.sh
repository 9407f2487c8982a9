#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and makes R with Debian's aapt.
# Called by the pom in generate-sources after the dependency plugin has copied the AARs and jetifier.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/assets

# SmartRefreshLayout 2.x (kernel, classics footer, its drawables) still names android.support.*: rewrite it to androidx
for f in $T/aar-main/refresh-*.aar; do
  [ -f "$f.jetified" ] || java -cp "$T/jetifier/*" build/Jetify.java "$f" "$f.jetified"
  cp "$f.jetified" "$f"
done

unpack() { # $1 aar, $2 classes folder
  local d=$T/aars/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}
for a in $T/aar-main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do unpack "$a" $T/test-classes; done

# aapt v1 reads neither <id name=".."/> nor a format on an android: attribute in a styleable
RES=(-S src/main/res)
PKGS=()
for d in $T/aars/*; do
  n=$(basename "$d")
  [ -f "$T/aar-main/$n.aar" ] || continue
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dranoza.yangji
PROPS
