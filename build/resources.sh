#!/usr/bin/env bash
# Makes the Android side of the build that Maven has no plugin for here: unpacks every AAR that
# Maven copied into <target>/aars, puts its classes on the class path (in <target>/classes), runs
# Debian's aapt over the app's and the libraries' resources into <target>/resources.ap_ (the
# resource package Robolectric loads) and writes R.java for the app and for every library package.
set -e
target=$1
framework=$2
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aapt"
res_args=(-S src/main/res)
packages=("$pkg")
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        # This aapt does not take <id name=".."/>; the older form means the same.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
        touch "$dir/.done"
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$target/aapt/r"
mkdir -p "$target/aapt/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -A src/main/assets -F "$target/resources.ap_" -J "$target/aapt/r"
r=$(find "$target/aapt/r" -name R.java | head -1)
rm -rf "$target/generated-sources/r"
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    out="$target/generated-sources/r/${p//.//}"
    mkdir -p "$out"
    sed "s/^package .*;/package $p;/" "$r" > "$out/R.java"
done
