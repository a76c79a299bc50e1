#!/usr/bin/env bash
# Makes R (for the app and every library package) and the resource table Robolectric reads:
# aapt.sh <project root> <folder of unpacked AARs> <target folder>
set -euo pipefail
root=$1 aars=$2 target=$3
args=() pkgs=()
# aapt 10 reads neither the <id name=".."/> short form nor a format on an android: attribute,
# nor an @id/ that a layout names before it defines it, so each library's res is copied with
# those spelled the old way.
rm -rf "$target/lib-res"
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$target/lib-res/$(basename "$d")"
    mkdir -p "$res" && cp -r "$d/res/." "$res"
    find "$res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    args+=(-S "$res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
