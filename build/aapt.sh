#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs it copied into target/aars, puts their classes on
# the class path (target/classes, or target/test-classes for test-only ones), and runs Debian's aapt
# once over the app's res and theirs. aapt makes R (the app's and each library's) and the resource
# apk, which Robolectric is handed through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar/ids/values $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res -S $t/aar/ids)
pkgs=()
for aar in $t/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    out=$t/test-classes
    [ -f "$t/aars/main/$name.aar" ] && out=$t/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = "$t/classes" ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -f "$dir/R.txt" ] && sed -n 's/^int id \([A-Za-z0-9_]*\) .*/\1/p' "$dir/R.txt" >> $t/aar/ids.txt
    if [ -d "$dir/res" ]; then
        # What aapt 1 can't read in newer library resources
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$dir/res")
    fi
done
{
    echo '<resources>'
    sort -u $t/aar/ids.txt | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > $t/aar/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.valrovo.instasaver
PROPS
