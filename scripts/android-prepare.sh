#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks each aar into target/aars/NAME, puts its classes into
# target/classes, and makes R (app and aar packages) and target/app.ap_ with one aapt call.
# Usage: android-prepare.sh FRAMEWORK_RES_APK AAR...
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1; shift
mkdir -p target/aars target/classes target/generated-sources/r
for aar in "$@"; do
  name=$(basename "$aar" .aar)
  dir=target/aars/$name
  rm -rf "$dir.tmp"
  [ -d "$dir" ] && continue
  mkdir -p "$dir.tmp"
  (cd "$dir.tmp" && jar xf "$aar")
  if [ -d "$dir.tmp/res" ]; then
    # aapt1 can't read some newer syntax in the aars' resources
    find "$dir.tmp/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#(<attr[[:space:]]+)format="[^"]*"([^>]*name="android:)#\1\2#g' {} +
    find "$dir.tmp/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for jar in "$dir.tmp/classes.jar" "$dir.tmp"/libs/*.jar; do
    [ -f "$jar" ] && (cd target/classes && jar xf "$OLDPWD/$jar")
  done
  rm -rf target/classes/META-INF/versions target/classes/module-info.class
  mv "$dir.tmp" "$dir"
done

# aapt only when the resources, the assets, the manifest or the pom changed
if [ -f target/app.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml -newer target/app.ap_ 2>/dev/null | head -1)" ]; then
  exit 0
fi
res_args=(-S src/main/res)
packages=()
for dir in target/aars/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf target/r.tmp
mkdir -p target/r.tmp
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/r.tmp -F target/app.ap_.tmp
rm -rf target/generated-sources/r
mv target/r.tmp target/generated-sources/r
mv target/app.ap_.tmp target/app.ap_
