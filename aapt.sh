#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of the unpacked
# AARs on the class path, and has Debian's aapt make R for the app and its libraries, and the
# resource package, with the assets, that Robolectric loads.
set -euo pipefail
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
# Each AAR in target/aar/<scope> (copied there by maven-dependency-plugin) is unpacked beside it,
# and its classes go to the output folder of that scope.
unpack() {
    for aar in "$target"/aar/$1/*.aar; do
        rm -rf "${aar%.aar}" && mkdir "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$aar")
        (cd "$target/$2" && jar xf "${aar%.aar}/classes.jar")
    done
}
unpack main classes
unpack test test-classes

resources=(-S src/main/res)
packages=com.ixvovo.appwall.offer:com.ixvovo.review.manager:com.ixvovo.promotions
for aar in "$target"/aar/main/*/; do
    if [ -n "$(ls -A "${aar}res" 2>/dev/null)" ]; then
        resources+=(-S "${aar}res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -A src/main/assets -0 wav -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=defy.gravity.carriage
END
