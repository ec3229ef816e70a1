#!/usr/bin/env bash
# Unzips the AARs that Maven copied (target/aars/main, target/aars/test), puts their classes on the
# class dirs, and has Debian's aapt make R and the resource apk from src/main/res and the AARs' res.
# Args: <aars dir> <classes dir> <test-classes dir> <generated sources dir> <resource apk>
set -e
A=$1; C=$2; T=$3; G=$4; APK=$5
mkdir -p "$C" "$T" "$G"
res=(); pk=()
for kind in main test; do
  for f in "$A/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$A/x/$kind/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    out=$C; [ $kind = test ] && out=$T
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
    # support-compat defines the same attrs as androidx.core, which Debian's aapt rejects
    case $f in *support-compat*) continue;; esac
    if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$G" -F "$APK"
