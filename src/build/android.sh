#!/bin/bash
# Build script of this app. Runs in generate-sources (exec-maven-plugin). Args: project basedir, build directory,
# framework resources to link against (a jar/apk holding resources.arsc, API <= 34).
# 1. Unpacks each AAR in target/aars (copied there by maven-dependency-plugin, plus react-native):
#    classes.jar and libs/*.jar are extracted into target/classes, so they are on the compile and
#    test class path; res/ and AndroidManifest.xml stay in target/aar/<name>/.
# 2. Patches what aapt v1 can't read in AAR resources (aapt2-only syntax).
# 3. Runs aapt once: R.java for the app package and every AAR package (one id space), and
#    target/resources.ap_, the binary resources Robolectric loads (test_config.properties).
set -euo pipefail
base=$1; target=$2; fr=$3
aars=$target/aars; aar=$target/aar; gen=$target/generated-sources/r; classes=$target/classes
command -v aapt >/dev/null || { echo "need the Debian package aapt" >&2; exit 1; }
rm -rf "$gen"; mkdir -p "$aar" "$gen" "$classes"
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar); d=$aar/$n
  if [ -f "$d/.done" ] && [ ! "$f" -nt "$d/.done" ]; then continue; fi
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
      -e '/<attr name="android:lStar"[^>]*\/>/d' {} +
    find "$d/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g' {} +
  fi
  # (unzip's 11: a jar with nothing outside META-INF, as android-jsc's, which holds native code only)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  touch "$d/.done"
done
# ids referenced as @id/x before any @+id/x (aapt2 allows that, aapt does not)
mkdir -p "$target/aar-ids/values"
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' "$aar" "$base/src/main/res" "$base/stubs/res" --include='*.xml' | sed 's#@id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$target/aar-ids/values/ids.xml"
res=(-S "$base/src/main/res" -S "$base/stubs/res")
pkgs=()
for d in "$aar"/*/; do
  case "$(basename "$d")" in
    # support-library and android.arch resources clash with androidx ones: their R classes are
    # still generated (same names, from the androidx resources), their res/ is left out
    com.android.support.*|android.arch.*) ;;
    *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
  esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
res+=(-S "$target/aar-ids")
# the app's own module packages and the stand-ins' packages (src/build/r-packages.txt)
pkgs+=($(grep -v '^#' "$base/src/build/r-packages.txt"))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$fr" \
  -A "$base/src/main/assets" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
# API 29 has no android:lStar: androidx reads it under ColorStateListItem_android_lStar; alias it to the app's own lStar
find "$gen" -name R.java -exec sed -i -E 's#^( *public static (final )?int ColorStateListItem_lStar *= *([^;]+);)#\1 public static \2int ColorStateListItem_android_lStar = \3;#' {} +
# aapt also writes Manifest.java for the <permission>s the manifest declares; the source tree keeps
# its own copies of those classes (com.raltetix.news.shuqianrb.Manifest, com.synero.module.mainapp.Manifest)
find "$gen" -name Manifest.java -delete
