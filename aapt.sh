#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and makes R and the
# resource package (.ap_) with aapt, then tells Robolectric where they are.
# Usage: aapt.sh <build dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")"

res_args=(-S src/main/res)
packages=()
rm -rf "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in $(cd "$target/aars" && find . -name '*.aar' | sort); do
    dir="$target/aar/$(dirname "$aar" | tr / _)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$target/aars/$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.dorsavel.ColumbusSquare
EOF
