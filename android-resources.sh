#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the classes of the AARs that
# maven-dependency-plugin copied to target/aar, makes R and the resource APK with Debian's aapt,
# and writes the config through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
while IFS= read -r aar; do
    name=$(echo "${aar#$target/aar/}" | tr '/' '_')
    unzip -qo "$aar" classes.jar -d "$target/aar-res/$name" 2>/dev/null || true
    if [ -f "$target/aar-res/$name/classes.jar" ]; then
        unzip -qo "$target/aar-res/$name/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        unzip -qo "$aar" 'res/*' -d "$target/aar-res/$name"
        res_args+=(-S "$target/aar-res/$name/res")
    fi
done < <(find "$target/aar" -name '*.aar' | sort)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages android.support.design:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.transition:android.support.v7.cardview:uk.co.chrisjenx.calligraphy

here=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$target/resources.ap_
android_merged_assets=$here/src/main/assets
android_custom_package=com.ixberex.gtbetapp
PROPS
