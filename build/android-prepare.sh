#!/usr/bin/env bash
# Does the Android steps that Maven has no plugin for, between dependency unpacking and compiling:
#  1. puts the classes of every AAR (classes.jar and libs/*.jar) on the class path: main-scope AARs
#     are extracted into target/classes, test-scope ones (androidx.test:monitor, ...) into target/test-classes;
#  2. runs aapt (Debian's aapt 10, linking against framework-res.apk of API 29) over src/main/res plus
#     every AAR's res/, generating R.java for the app's R packages (final ids) and, with
#     --non-constant-id, for every AAR package that has resources, and the binary resources file
#     target/resources.ap_ (with src/main/assets and the AARs' assets);
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
# Run by exec-maven-plugin in generate-sources with the environment variables below set by the POM.
#   BASEDIR          project base directory
#   BUILD_DIR        build directory (target/ if empty)
#   R_PACKAGE        package of the app's R class (the manifest package if empty)
#   EXTRA_R_PACKAGES colon-separated further packages that get the same R class (may be empty)
set -euo pipefail

basedir=${BASEDIR:?BASEDIR not set}
t=${BUILD_DIR:-$basedir/target}
manifest=$basedir/src/main/AndroidManifest.xml
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
r_package=${R_PACKAGE:-}
extra_r_packages=${EXTRA_R_PACKAGES:-}

if ! command -v "$aapt" >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  echo "android-prepare: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
manifest_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
if [ -z "$r_package" ]; then r_package=$manifest_package; fi

# maven-dependency-plugin:copy-dependencies left the AARs in target/aar/{main,test} in repository layout
# (group/artifact/version/artifact-version.aar; maven-clean-plugin empties target/aar first, so only
# the current ones are there); each is unpacked once next to itself, into a directory named like the
# file without ".aar".
unzip_to() { # $1 zip file, $2 destination directory; $3... paths to leave out
  local zip=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$zip" -d "$dest"
  else
    (cd "$dest" && jar xf "$zip")
  fi
  for x in "$@"; do rm -f "$dest/$x"; done
}

aar_dirs() { # $1 directory of copied AARs; prints the unpacked directory of each
  [ -d "$1" ] || return 0
  local f out
  for f in $(find "$1" -name '*.aar' | LC_ALL=C sort); do
    out=${f%.aar}
    if [ ! -f "$out/AndroidManifest.xml" ] || [ "$f" -nt "$out/AndroidManifest.xml" ]; then
      rm -rf "$out"
      unzip_to "$f" "$out"
      touch "$out/AndroidManifest.xml"
      # aapt 1 knows <item type="id" name="x"/> but not aapt 2's shorthand <id name="x"/>,
      # which newer AndroidX AARs (lifecycle 2.3, savedstate 1.1, ...) use in res/values*/
      if [ -d "$out/res" ]; then
        find "$out/res" -path '*/values*' -name '*.xml' -exec \
          sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      fi
    fi
    echo "$out"
  done
}

add_classes() { # $1 directory of copied AARs, $2 class output directory
  mkdir -p "$2"
  local d j n=0
  for d in $(aar_dirs "$1"); do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$2" 'META-INF/MANIFEST.MF'; n=$((n + 1)); fi
    done
  done
  echo "android-prepare: extracted $n jar(s) of AARs in ${1#$basedir/} into ${2#$basedir/}"
}

add_classes "$t/aar/main" "$t/classes"
add_classes "$t/aar/test" "$t/test-classes"

# Resources: the app's first (it wins over the libraries'), then each AAR's, as overlays; the same for
# assets (app's src/main/assets, then each AAR's assets/).
res_args=(-S "$basedir/src/main/res")
asset_args=()
if [ -d "$basedir/src/main/assets" ]; then asset_args=(-A "$basedir/src/main/assets"); fi
lib_packages=()
for d in $(aar_dirs "$t/aar/main"); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$r_package:$extra_r_packages:${lib_packages[*]+$(IFS=:; echo "${lib_packages[*]}")}:" in
      *":$p:"*) ;;                       # already has an R class
      *) if [ -n "$p" ]; then lib_packages+=("$p"); fi ;;
    esac
  fi
done

gen=$t/generated-sources/r
rm -rf "$gen" "$t/resources.ap_"
mkdir -p "$gen"
common=(package -f --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" "${res_args[@]}")

"$aapt" "${common[@]}" "${asset_args[@]}" -m -J "$gen" --custom-package "$r_package" \
  ${extra_r_packages:+--extra-packages "$extra_r_packages"} \
  --output-text-symbols "$t" -F "$t/resources.ap_"

if [ ${#lib_packages[@]} -gt 0 ]; then
  rest=$(IFS=:; echo "${lib_packages[*]:1}")
  "$aapt" "${common[@]}" -m -J "$gen" --non-constant-id --custom-package "${lib_packages[0]}" \
    ${rest:+--extra-packages "$rest"}
fi
echo "android-prepare: R for $r_package${extra_r_packages:+:$extra_r_packages} and ${#lib_packages[@]} AAR package(s); resources in target/resources.ap_"

# Robolectric (DefaultManifestFactory) reads these three keys from the class path. It takes
# android_custom_package as the app's package name (Context.getPackageName(), and the base of
# ".Relative" class names in the manifest), so it is the manifest's package, not the R package.
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$manifest_package
PROPS
