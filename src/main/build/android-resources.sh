#!/usr/bin/env bash
# Puts each AAR's classes on the class path, compiles the app's resources together with the
# libraries' through Debian's aapt, makes R for the app and for each library package, and tells
# Robolectric where the result lies.
# Arguments: the work folder (holding files/*.aar and assets/), the classes folder, the test
# classes folder, the framework apk.
set -euo pipefail
work=$1 classes=$2 testClasses=$3 framework=$4
root=$(cd "$(dirname "$0")/../../.." && pwd)
main=$root/src/main

mkdir -p "$classes" "$testClasses/com/android/tools" "$work/lib" "$work/r" "$work/assets"
packages=()
resources=()
for aar in "$work"/files/*.aar; do
    name=$(basename "$aar" .aar)
    lib=$work/lib/$name
    rm -rf "$lib" && mkdir -p "$lib"
    (cd "$lib" && jar xf "$aar")
    if [ -f "$lib/classes.jar" ]; then (cd "$classes" && jar xf "$lib/classes.jar"); fi
    for jar in "$lib"/libs/*.jar; do [ -f "$jar" ] && (cd "$classes" && jar xf "$jar"); done
    package=$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$package")
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
        # aapt reads ids only in their item form
        find "$lib/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        resources+=(-S "$lib/res")
    fi
done
rm -rf "$classes/META-INF"

if [ -d "$main/assets" ]; then cp -r "$main/assets/." "$work/assets/"; fi
rm -rf "$work/r" && mkdir -p "$work/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${resources[@]}" \
    -I "$framework" -A "$work/assets" -J "$work/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$work/resources.ap_"

cat > "$testClasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$work/assets
android_resource_apk=$work/resources.ap_
android_custom_package=dalderel.com.gambegam
PROPS
