#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied,
# puts their classes into target/classes (test AARs into target/test-classes) and links the app's
# resources with every AAR's resources through Debian's aapt into R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
unpack() { # $1 folder of AARs, $2 class output
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || return 0
        d=$T/aar-unpacked/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 when the jar has no META-INF to leave out
            [ -f "$jar" ] || continue
            unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
        done
    done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
res=() pkgs=()
for d in $T/aar-unpacked/*; do
    case "$(basename "$d")" in androidx.test*) continue;; esac
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
