#!/usr/bin/env bash
# Run by Maven in generate-sources with the test class path as $1: jetifies and unpacks the AARs that
# maven-dependency-plugin copied to target/aar, makes R and target/resources.ap_ with Debian's aapt,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cp="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
t="$root/target"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d" && mkdir -p "$d"
        src="$aar"
        if [[ "$(basename "$aar")" == refresh-layout-* ]]; then   # SmartRefreshLayout 2.x uses the old support library
            java -cp "$cp" "$root/build/Jetify.java" "$aar" "$d.aar"
            src="$d.aar"
        fi
        unzip -qo "$src" -d "$d"
        touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
# The JNI glue of com.jiangdg.lametomp3.lame, over Debian's libmp3lame (libmp3lame-dev)
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$t/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$root/src/main/c/lame_jni.c" \
    -o "$t/native/libmp3lame.so" -l:libmp3lame.so.0
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.symevia.yys
PROPS
