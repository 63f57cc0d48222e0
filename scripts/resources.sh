#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars: unpacks them,
# puts each one's classes into target/classes, merges their application meta-data into the app's
# manifest (target/AndroidManifest.xml) as a merged manifest holds them, makes R.java for the app and every AAR with
# Debian's aapt (into target/generated-sources/r) together with the resource apk, and writes the
# test_config.properties through which Robolectric finds the apk, the manifest and the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/generated-sources/r" "$T/aar-res"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-res" "$T/assets" "$T/test-classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar) d=$T/aars/$n/
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$T/classes"; }
  done
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$T/aar-res/$n"
  # aapt 1 takes an id only in the form <item type="id" name="x"/>.
  find "$T/aar-res/$n" -path '*values*' -name '*.xml' \
    -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$T/aar-res/$n")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
python3 - "$T" <<'PY'
import glob, sys, xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
target = sys.argv[1]
app = ET.parse('src/main/AndroidManifest.xml')
application = app.getroot().find('application')
for lib in sorted(glob.glob(target + '/aars/*/AndroidManifest.xml')):
    for meta in ET.parse(lib).getroot().findall('application/meta-data'):
        application.append(meta)
app.write(target + '/AndroidManifest.xml', encoding='utf-8', xml_declaration=True)
PY
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.dalrolin.xtips
PROPS
