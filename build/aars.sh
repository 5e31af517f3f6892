#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aar/<group>.<artifact>.aar.
# 1. Puts each AAR's classes.jar on the class path (unzipped into target/classes), pointing
#    a library built on the old support library at AndroidX (build/Jetify.java).
# 2. Copies each AAR's res/ with the three forms that Debian's older aapt rejects rewritten.
# 3. Runs aapt: R.java for the app and every library package with resources, and the
#    resource APK plus test_config.properties that Robolectric reads in its binary mode.
set -euo pipefail
base=$1
target=$2
framework=$3
aars=$target/aar
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r" "$target/aar-res" "$classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  copy=$target/aar-res/$name/res
  # An AAR is unpacked again only when its content changed (another version was resolved).
  sum=$(md5sum < "$aar")
  if [ "$(cat "$dir.sum" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$dir" "$copy" && unzip -q -o "$aar" -d "$dir" && mkdir "$dir/classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # exit code 11: an empty jar, as some AARs hold
      [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$dir/classes" 2>/dev/null || [ $? -eq 11 ]; }
    done
    # A library built on the old support library is pointed at AndroidX, as jetifier would.
    if grep -rlq 'android/support/' "$dir/classes"; then
      java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
        --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED \
        "$base/build/Jetify.java" "$dir/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      mkdir -p "$copy" && cp -r "$dir/res/." "$copy/"
      find "$copy" -path '*/values*/*.xml' -exec perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
         s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
         s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
      find "$copy" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    echo "$sum" > "$dir.sum"
  fi
  cp -r "$dir/classes/." "$classes/"
  if [ -d "$copy" ]; then
    res_args+=(-S "$copy")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.zallefen.android
PROPS
