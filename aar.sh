#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied all AARs to target/aar/*.aar.
# 1. unpack each AAR; put its classes.jar (+ libs/*.jar) into target/classes (Maven puts no AAR on a class path)
# 2. aapt: R.java for the app, its extra packages and every library package; R2.java copies; target/resources.ap_
#    with the AARs' assets (pdfbox-android reads its fonts and glyph lists from there)
set -euo pipefail
cd "$(dirname "$0")"
APP_EXTRA=com.zc.core:com.norletia.img:com.norletia.pdflib:com.norletia.camera:com.norletia.base.model:kr.neolab.sdk.norletia.com.webwidget
R2_PKGS="com.zc.core com.norletia.img com.norletia.pdflib com.norletia.camera"
GEN=target/generated-sources/r

S=(-S src/main/res); EXTRA=$APP_EXTRA
rm -rf target/assets; mkdir -p target/assets; [ -d src/main/assets ] && cp -r src/main/assets/. target/assets/
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." target/assets/
  if [ -d "$d/res" ]; then
    # aapt 10 knows no <id name=../> and rejects a format on a reused android: attr
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    S+=(-S "$d/res")
    EXTRA+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" -A target/assets -F target/resources.ap_

for p in $R2_PKGS; do   # ButterKnife R2: R with the class renamed (aapt's ids are already final)
  d=$GEN/${p//.//}; sed 's/^public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done
