#!/usr/bin/env bash
# Usage: aapt-build.sh <basedir> <build dir> <app package> <framework-res.apk> <stand-in server ip>
# - merges AAR classes.jar (+ libs/*.jar) into <build>/classes (main) / <build>/test-classes (test AARs)
# - runs Debian's aapt once: R.java for the app and every AAR package that has resources,
#   plus the compiled resource apk <build>/resources.ap_ that Robolectric loads
# - writes Robolectric's test_config.properties and the JVM hosts file that points the app's
#   host names at the stand-in server
set -euo pipefail
BASEDIR=$1; TARGET=$2; PKG=$3; FRAMEWORK=$4; STUB_IP=$5
GEN=$TARGET/generated-sources/r
rm -rf "$GEN"
mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

for kind in main test; do
  for a in "$TARGET/aar-files/$kind"/*.aar; do
    [ -f "$a" ] || continue
    d="$TARGET/aars/$kind/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d" -x 'jni/*' >/dev/null; fi
  done
done

aar_roots() {
  [ -d "$1" ] || return 0
  find "$1" -mindepth 1 -maxdepth 1 -type d | sort
}

res_args=(-S "$BASEDIR/src/main/res")
asset_dirs=()
pkgs=()
while IFS= read -r d; do
  [ -n "$d" ] || continue
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && asset_dirs+=("$d/assets")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    # android.support.transition.R is kept in src/main/java, so aapt does not write it
    [ -n "$p" ] && [ "$p" != "$PKG" ] && [ "$p" != "android.support.transition" ] && pkgs+=("$p")
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done
done < <(aar_roots "$TARGET/aars/main")

while IFS= read -r d; do
  [ -n "$d" ] || continue
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/test-classes"
done < <(aar_roots "$TARGET/aars/test")

rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "[aapt-build] extra packages: $extra"
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
for d in "${asset_dirs[@]}"; do asset_args+=(-A "$d"); done

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
EOT

# every host name the app calls, pointed at the stand-in server
{
  echo "127.0.0.1 localhost"
  for h in $(cat "$BASEDIR/stubs/server/hosts.txt"); do echo "$STUB_IP $h"; done
} > "$TARGET/hosts"
