#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt: R.java for the app and each library,
# and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar -d $T/aar-res/$name 2>/dev/null && unzip -qo $T/aar-res/$name/classes.jar -d $T/classes -x 'META-INF/*' || true
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d $T/aar-res/$name
        res_args+=(-S $T/aar-res/$name/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$name/AndroidManifest.xml | head -1)")
    fi
done
for aar in $T/test-aars/*.aar; do
    [ -e "$T/aars/$(basename "$aar")" ] && continue
    name=$(basename "$aar" .aar)
    mkdir -p $T/aar-res/test-$name
    unzip -qo "$aar" classes.jar -d $T/aar-res/test-$name 2>/dev/null && unzip -qo $T/aar-res/test-$name/classes.jar -d $T/test-classes -x 'META-INF/*' || true
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
