#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes into target/classes, and has aapt make R and the resource apk that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r
resources=() packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d target/classes; fi
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    # preference's resources need the AppCompat styles that the build leaves out.
    if [ -d "$dir/res" ] && [[ $aar != */preference-* ]]; then
        # Debian's aapt reads ids only in the <item type="id"> form.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
        resources+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
