#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin (pom.xml).
#   unpack:    unzips the AAR dependencies that Maven copied to target/aar-files.
#   resources: merges the AARs' classes into target/aar-classes (class path of javac and the tests),
#              rewrites the aapt2-only forms in their resources, and runs Debian's aapt to generate R
#              (app and library packages) and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
case "$1" in
unpack)
    rm -rf $T/aar && mkdir -p $T/aar
    for f in $T/aar-files/*.aar; do
        n=$(basename "$f" .aar)
        unzip -q -o "$f" -d "$T/aar/$n"
    done
    ;;
resources)
    rm -rf $T/aar-classes $T/generated-sources/r && mkdir -p $T/aar-classes $T/generated-sources/r
    for d in $T/aar/*/; do
        for j in "$d"classes.jar "$d"libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes
        done
    done
    res_args=() packages=()
    for d in $T/aar/*/; do
        [ -d "$d/res" ] || continue
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
    done
    extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
    assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
        -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
        -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
    mkdir -p $T/test-classes/com/android/tools
    printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
        "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
        > $T/test-classes/com/android/tools/test_config.properties
    ;;
esac
