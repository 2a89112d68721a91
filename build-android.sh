#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path and makes R with aapt.
# $1 = the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
target=target
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$unpacked"

res_args=()
packages=()
for scope in compile test; do
  [ -d "$target/aars/$scope" ] || continue
  for aar in "$target/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out" || [ $? -eq 11 ]  # 11: an empty classes.jar
    # androidx.core 1.0.0 repeats support-compat's resources, which aapt refuses
    case "$name" in androidx.core.core-*) continue;; esac
    if [ "$scope" = compile ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    fi
  done
done

rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.aiwancoc.com.zsb
EOF
