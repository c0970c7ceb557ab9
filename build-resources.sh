#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars (classes onto the class path) and runs aapt once
# over src/main/res and every AAR's res/: it writes target/resources.ap_ and every R class the code
# imports, and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
unpacked=$target/aars/unpacked
rm -rf "$gen" "$unpacked"
mkdir -p "$gen" "$unpacked" "$target/classes" "$target/test-classes/com/android/tools"

# Packages of the code that import an R of their own (es.welnoria.base.R is a source file).
packages=es.welnoria.esqueleto:es.welnoria.customcomponents:es.welnoria.security:es.obvatro.mpa
packages=$packages:com.nts.mockonnect:com.lantalix.sdk:com.cysavia.nativeextension:com.cysavia.nativeextension.plugins.contacts
packages=$packages:com.cysavia.nativeextension.plugins.envivo:com.cysavia.nativeextension.plugins.masterpass
packages=$packages:com.cysavia.nativeextension.plugins.services:com.cysavia.nativeextension.plugins.vini

resdirs=()
unpack() { # $1 aar, $2 where its classes go
    local dir=$unpacked/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do unpack "$aar" "$target/test-classes"; done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" -S "$base/src/main/res" "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
EOF
