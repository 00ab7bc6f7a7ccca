#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes), and links the app's and the libraries' resources with Debian's aapt into
# R classes (target/generated-sources/r) and a resources apk (target/resources.ap_) for Robolectric.
set -euo pipefail
base="$1"; t="$base/target"
mkdir -p "$t/classes" "$t/native" "$t/generated-sources/r" "$t/aar-x"
stamp="$t/aar-x/.linked"
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$t/aar" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
res=(); pkgs=()
for aar in $(ls "$t"/aar/*.aar | sort); do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$t/classes" > /dev/null
    if [ -d "$d/res" ]; then
      rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v3[0-9]-* "$d"/res/*-v[4-9][0-9] "$d"/res/*-v[4-9][0-9]-*
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
# The location picker's own package (com.fenlelia.leku) has its R too.
pkgs+=(com.fenlelia.leku)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
touch "$stamp"
