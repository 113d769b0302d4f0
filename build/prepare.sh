#!/usr/bin/env bash
# Does for the Maven build what the Android build tools would: puts each unpacked AAR's classes on the
# class path (target/classes), adds the viewpagerindicator apklib's sources, and runs Debian's aapt to
# make R (for the app, its keyboard package and every library package) and the resource apk that
# Robolectric loads (found through com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-$PWD/target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/apklib-src" "$T/test-classes/com/android/tools"

stamp=$(find "$T/aar-files" -type f | sort | md5sum | cut -c1-32)
if [ "$(cat "$T/aar.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$T/aar"
  # one folder per AAR, named by its repository path (two artifacts share the name runtime-1.1.1)
  find "$T/aar-files" \( -name '*.aar' -o -name '*.apklib' \) | while read -r file; do
    dir="$T/aar/${file#"$T/aar-files/"}"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"
  done
  # (the apklib's libs/ holds an old support-v4 jar: the support library 28 AARs stand in its place)
  find "$T/aar" \( -name classes.jar -o -path '*/libs/*.jar' \) ! -path '*viewpagerindicator*' -print0 |
    while IFS= read -r -d '' jar; do unzip -qo "$jar" -d "$T/classes"; done
  for src in $(find "$T/aar" -type d -name src -path '*viewpagerindicator*'); do cp -r "$src/." "$T/apklib-src"; done
  # the apklib was written for an older android.jar, whose LinearLayout had no protected method of this name
  sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$T/apklib-src/com/viewpagerindicator/IcsLinearLayout.java"
  echo "$stamp" > "$T/aar.stamp"
fi

res=(-S src/main/res)
pkgs=(com.caltavo.sportsmanias.emojimanias)
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
done < <(find "$T/aar" -name AndroidManifest.xml | sort)
# assets: the project's own, plus the fonts the code opens, copied from a font the machine has (fonts-dejavu-core)
rm -rf "$T/assets"; mkdir -p "$T/assets/fonts"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets"
D=/usr/share/fonts/truetype/dejavu
for f in Proxima-Nova-Light.ttf ProximaNovaLight.ttf icomoon.ttf; do cp "$D/DejaVuSans.ttf" "$T/assets/fonts/$f"; done
for f in AlternateGotNo1DRegular.ttf ufonts.com_alternategotno1d.ttf; do cp "$D/DejaVuSans-Bold.ttf" "$T/assets/fonts/$f"; done
for f in RobotoSlab-Light.ttf MetronicSlabNarrowRegular.otf; do cp "$D/DejaVuSerif.ttf" "$T/assets/fonts/$f"; done
assets=(-A "$T/assets")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
# the project writes its own Manifest.permission constants
rm -f "$T/generated-sources/r/com/caltavo/sportsmanias/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.caltavo.sportsmanias
PROPS
