#!/usr/bin/env bash
# Unpacks the AARs onto the class path, fixes their resources for Debian's aapt (v1), and makes
# R, the libraries' R classes and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
GEN=$T/generated-sources/r
CONF=$T/generated-test-resources/robolectric/com/android/tools
rm -rf "$T/aars" "$GEN" && mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$GEN" "$CONF"

res=()
pkgs=()
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aars/$name
    unzip -qo "$aar" -d "$d"
    out=$T/test-classes
    if [ -f "$T/aar/main/$name.aar" ]; then
        out=$T/classes
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
                s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
                s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;' {} +
            find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
            res+=(-S "$d/res")
        fi
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$GEN" -F "$T/resources.ap_"

# The libraries' R classes extend the app's, so their code reads the ids that aapt gave.
APP_R=$GEN/ru/alrania/mycookbook/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
types=$(grep -o 'public static class [a-z_]*' "$APP_R" | awk '{print $4}')
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    [ "$pkg" = ru.alrania.mycookbook ] && continue
    dir=$GEN/${pkg//.//}
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $types; do echo "    public static class $t extends ru.alrania.mycookbook.R.$t {}"; done
        echo "}"
    } > "$dir/R.java"
done

cat > "$CONF/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=ru.alrania.mycookbook
PROPS
