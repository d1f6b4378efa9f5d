#!/usr/bin/env bash
# build-res.sh - the Android half of the Maven build. Called by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin (copy-dependencies) has copied every AAR
# dependency to target/aars/main/*.aar (compile scope) and target/aars/test/*.aar (test-only
# AARs that Robolectric depends on, e.g. androidx.test:monitor).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = app package (R class package)
#   $4 = a second package that gets an R class with the same ids (optional)
# Produces:
#   target/classes/...                 classes.jar (+ libs/*.jar) of every main AAR, unzipped
#   target/test-classes/...            classes of the test-only AARs
#   target/generated-sources/r/**/R.java   R for the app package and for every library package
#   target/android/resources.ap_       aapt v1 resource package (resources.arsc + compiled XML + assets)
#   target/android/AndroidManifest.xml "merged" manifest (= app manifest, ${applicationId} expanded)
#   target/generated-test-resources/android/com/android/tools/test_config.properties  (for Robolectric)
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3 PKG2=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAXRES=${AAPT_MAX_RES_VERSION:-29}          # framework-res.apk is API 29: skip -v30+ resource dirs
AND=$OUT/android GEN=$OUT/generated-sources/r TRES=$OUT/generated-test-resources/android
mkdir -p "$AND" "$GEN" "$TRES/com/android/tools" "$OUT/classes/.aars" "$OUT/test-classes/.aars"

# 0. unzip each .aar once into target/aars/unpacked/{main,test}/<group.artifact-version>/
#    ("test" keeps only the test-only AARs), and drop unpacked AARs that are no longer dependencies
wanted() { [ -f "$OUT/aars/$1/$2.aar" ] && { [ "$1" = main ] || [ ! -f "$OUT/aars/main/$2.aar" ]; }; }
for scope in main test; do
  mkdir -p "$OUT/aars/unpacked/$scope"
  for f in "$OUT/aars/$scope"/*.aar; do
    n=$(basename "$f" .aar) d="$OUT/aars/unpacked/$scope/$(basename "$f" .aar)"
    wanted "$scope" "$n" && [ ! -d "$d" ] && { mkdir -p "$d.tmp" && unzip -qo "$f" -d "$d.tmp" && mv "$d.tmp" "$d"; }
  done
  for d in "$OUT/aars/unpacked/$scope"/*/; do
    [ -d "$d" ] && ! wanted "$scope" "$(basename "$d")" && rm -rf "$d"
  done
done
aar_dirs() { [ -d "$1" ] && find "$1" -mindepth 1 -maxdepth 1 -type d | sort; return 0; }

# 1. put the classes of each AAR on the classpath (target/classes is on both compile and test classpath)
unpack_classes() { # $1 = unpacked AAR dir, $2 = destination classes dir
  local stamp="$2/.aars/$(basename "$1")"
  [ -e "$stamp" ] && return 0
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  touch "$stamp"
}
for d in $(aar_dirs "$OUT/aars/unpacked/main"); do unpack_classes "$d" "$OUT/classes"; done
for d in $(aar_dirs "$OUT/aars/unpacked/test"); do unpack_classes "$d" "$OUT/test-classes"; done

# 2. rewrite the few aapt2-only constructs of AAR resources that aapt v1 rejects (idempotent)
normalise() {
  find "$1" -path '*/values*/*.xml' -exec perl -pi -e '
    s{<id\s+([^>]*?)\s*/>}{<item type="id" $1/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  ' {} +
  find "$1" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
}
RES_ARGS=(-S "$BASE/src/main/res") PKGS=(${PKG2:+"$PKG2"})
rm -rf "$AND/assets"; mkdir -p "$AND/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$AND/assets/"
for d in $(aar_dirs "$OUT/aars/unpacked/main"); do
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$p" != "$PKG" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -e "$d/.normalised" ] || { normalise "$d/res"; touch "$d/.normalised"; }
    RES_ARGS+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$AND/assets/"
done
ASSET_ARGS=(); [ -n "$(ls -A "$AND/assets")" ] && ASSET_ARGS=(-A "$AND/assets")

# 3. manifest (library manifests are NOT merged; declare needed library components in the app manifest)
sed "s/\${applicationId}/$PKG/g" "$BASE/src/main/AndroidManifest.xml" > "$AND/AndroidManifest.xml.new"
cmp -s "$AND/AndroidManifest.xml.new" "$AND/AndroidManifest.xml" || mv "$AND/AndroidManifest.xml.new" "$AND/AndroidManifest.xml"
rm -f "$AND/AndroidManifest.xml.new"

# 4. aapt v1: resources.ap_ + R.java for the app and every library package (skipped when up to date)
R_APP="$GEN/$(echo "$PKG" | tr . /)/R.java"
if [ -f "$AND/resources.ap_" ] && [ -f "$R_APP" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" \
     "$AND/AndroidManifest.xml" "$OUT/aars/unpacked/main" "$0" -newer "$AND/resources.ap_" -print -quit 2>/dev/null)" ]; then
  :   # resources.ap_ and R.java are up to date
else
  rm -rf "$AND/r"; mkdir -p "$AND/r"
  EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)")
  { "$AAPT" package -f -m --auto-add-overlay --max-res-version "$MAXRES" \
      -M "$AND/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
      -I "$FRAMEWORK" -J "$AND/r" --custom-package "$PKG" "${EXTRA[@]}" \
      -F "$AND/resources.ap_" 2>&1 1>&3 | { grep -v '^max res .*, skipping' >&2 || true; }; } 3>&1
  # copy R.java files only when changed, so javac does not recompile everything on every build
  (cd "$AND/r" && find . -name R.java) | while read -r f; do
    cmp -s "$AND/r/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$AND/r/$f" "$GEN/$f"; }
  done
  (cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$AND/r/$f" ] || rm -f "$GEN/$f"; done
  rm -rf "$AND/r"
fi

# 5. Robolectric build-system API (read by org.robolectric.internal.DefaultManifestFactory)
cat > "$TRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$AND/AndroidManifest.xml
android_resource_apk=$AND/resources.ap_
android_custom_package=$PKG
PROPS
