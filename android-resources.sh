#!/bin/bash
# Run by Maven in generate-sources. Unpacks the AARs that dependency:copy-dependencies put in
# target/aars, links every resource with Debian's aapt into R.java and the resource apk that
# Robolectric loads, and unzips each AAR's classes where the compilers and the tests find them.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
res=() packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
    dir=$target/aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$target/classes" "$target/test-classes" && unzip -qo "$aar" -d "$dir"
    case $aar in
        */test/*) classes=$target/test-classes ;;
        *) classes=$target/classes
           [ -d "$dir/res" ] && res+=(-S "$dir/res")
           packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)") ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done

gen=$target/generated-sources
rm -rf "$gen/r" "$gen/r-app" && mkdir -p "$gen/r" "$gen/r-app/com/lanlano/hoursminutescalculator"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen/r" -F "$target/resources.ap_"
# Kotlin gets the app's R alone; javac compiles all of them.
mv "$gen/r/com/lanlano/hoursminutescalculator/R.java" "$gen/r-app/com/lanlano/hoursminutescalculator/"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanlano.hoursminutescalculator
EOF
