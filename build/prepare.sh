#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): puts the unpacked AARs' classes on the class paths,
# links src/main/res with the AARs' res through Debian's aapt into R.java (one link, so every R
# package has the same ids) and a resource apk, and tells Robolectric where both are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
classes=$target/classes
mkdir -p "$target/src-build" "$classes" "$target/test-classes/com/android/tools" "$target/res-link"

# copy-dependencies left each AAR in aar-files, in the repository's layout; unpack each once.
for aar in $(cd "$target/aar-files" && find . -name '*.aar' | sort); do
  dir=$aars/${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$target/aar-files/$aar" -d "$dir"; }
done

res_args=()
packages="velredor.com.velredor:velredor.com.baselib:com.velredor.support.kg:com.scwang.smartrefresh.layout"
for manifest in $(find "$aars" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  out=$classes
  case "$dir" in */androidx/test/*) out=$target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  # The support library's resources carry the same names as androidx's: link androidx's only;
  # the support packages still get an R with the same ids through --extra-packages.
  case "$dir" in */com/android/support/*|*/android/arch/*|*/androidx/test/*) continue ;; esac
  if [ -d "$dir/res" ]; then
    copy=$target/res-link/$(echo "${dir#$aars/}" | tr / _)
    if [ ! -d "$copy" ]; then
      cp -r "$dir/res" "$copy"
      # This aapt rejects <id name="x"/> in values; the same id written as an item links.
      { grep -rl '<id name=' "$copy" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
    fi
    res_args+=(-S "$copy")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/src-build" -F "$target/resources.apk" \
  --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.torbevan.velredor.velredor
PROPS
