#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs, which Maven resolves but puts
# on no class path, and compiles the app's resources with theirs through Debian's aapt into R and
# target/resources.ap_ (the APK of resources that Robolectric loads).
set -euo pipefail
target=$1 gen=$2
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
cd "$target/.."
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$gen"
res=() packages=()

# unpack LIST DIR: each AAR of the class path file LIST into its own folder, its jars into DIR.
unpack() {
    local aars aar dir out jar
    IFS=: read -ra aars < "$1" || true
    for aar in "${aars[@]}"; do
        dir=$(dirname "$aar")
        # group's last part, artifact and version: android.arch.core:runtime and
        # android.arch.lifecycle:runtime would collide on the artifact alone.
        out="$target/aar/$(basename "$(dirname "$(dirname "$dir")")")_$(basename "$(dirname "$dir")")_$(basename "$dir")"
        [ -d "$out" ] || unzip -q -o "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ "$2" = "$target/classes" ] && [ -n "$(ls -A "$out/res" 2>/dev/null)" ]; then
            res+=(-S "$out/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
