#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks the AARs that
# copy-dependencies left in target/aars: classes into target/classes, resources for aapt, which then
# writes R for the app and each library and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r
res=() pkgs=()
# Support libraries first, androidx after: where both declare an attr, the androidx copy is reduced.
for aar in $(ls target/aars/*.aar | grep -v /androidx) $(ls target/aars/androidx*.aar); do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qo "$jar" -d target/classes
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    if [[ $aar == */androidx* ]]; then
        # aapt knows neither the newer framework's lStar nor ids written as <id name=".."/>.
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -0pi -e '
            s/<attr (?:format="\w+" )?name="(fontStyle|fontProviderFetchStrategy|fontProviderFetchTimeout)">.*?<\/attr>/<attr name="$1"\/>/gs;
            s/\s*<attr name="android:lStar"\/>//g;
            s/<id name="([^"]+)"\/>/<item type="id" name="$1"\/>/g' {} +
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/resources.ap_
