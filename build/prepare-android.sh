#!/usr/bin/env bash
# Android steps of the Maven build: unpack the AARs, run Debian's aapt over our resources and
# theirs (R.java for every package that names an R, and the packaged resources that Robolectric
# loads), write BuildConfig, and copy the sources that compile (all but excluded-sources.txt,
# or the list that EXCLUDED_LIST names, and those that a file named by EXCLUDE_MORE lists, for a
# local build).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=$2
gen=$out/generated-sources/android
rm -rf "$gen" "$out/src" "$out/classes" "$out/kotlin-classes"
mkdir -p "$out/aar-unpacked" "$out/aar-classes" "$out/classes" "$gen" "$out/test-classes/com/android/tools"

# Each AAR: its classes.jar goes onto the class path (the output folder, which Kotlin doesn't
# write: kotlinc fails on some library supertypes found in its own output folder), its res/ to aapt.
res_args=()
packages=()
unpack_all=$([ -n "$(ls -A "$out/aar-classes")" ] || echo yes)
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ] || [ -n "$unpack_all" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then (cd "$out/aar-classes" && jar xf "$dir/classes.jar"); fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages+=("$package"); fi
done
cp -r "$out/aar-classes/." "$out/classes/"

# R classes that the sources name under a library package whose AAR has another package, or
# whose library is a stand-in (stubs/sdk), get the same R too.
library_r=(butterknife com.facebook com.stripe.android.stripe3ds2 us.zoom.androidlib)
extra=$(printf '%s\n' com.syrino.workitdaily "${library_r[@]}" "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$gen" \
    -F "$out/resources.ap_" \
    --extra-packages "$extra"

mkdir -p "$gen/com/syrino/android"
cat > "$gen/com/syrino/android/BuildConfig.java" <<JAVA
package com.syrino.android;

public final class BuildConfig
{
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.syrino.android";
}
JAVA

# Robolectric reads the packaged resources and the manifest through this file.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.syrino.android
PROPS

# The sources that compile: all but those that excluded-sources.txt names.
cp -r "$root/src/main/java" "$out/src"
while read -r file; do
    case "$file" in ''|'#'*) continue ;; esac
    rm -f "$out/src/$file"
done < <(cat "${EXCLUDED_LIST:-$root/excluded-sources.txt}" ${EXCLUDE_MORE:+"$EXCLUDE_MORE"})
