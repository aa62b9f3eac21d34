#!/usr/bin/env bash
# Makes R (com.caltarix, with com.caltarix.lib and each support library package) and the resource
# apk that Robolectric reads, from src/main/res and the res folders of the unpacked AARs.
set -e
cd "$(dirname "$0")"
aar=../support/target/aar
args=() ; pkgs=com.caltarix.lib
for d in "$aar"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${args[@]}" -A ../src/main/assets --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
