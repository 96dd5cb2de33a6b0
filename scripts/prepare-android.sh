#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# patches the aapt2-era forms in their resources and runs Debian's aapt 1 once to make R.java and the .ap_.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; unpacked=$target/aar; classes=$target/classes
mkdir -p "$unpacked" "$classes"
if [ -d "$aars" ]; then
  for f in "$aars"/*.aar; do
    name=$(basename "$f" .aar); dir=$unpacked/$name
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/values*' -prune -o -name '*.xml' -print | xargs -r sed -i 's#"@id/#"@+id/#g'
    fi
  done
  rm -rf "$aars"
fi
# libraries with resources, longest R.txt first (first -S wins in aapt 1)
res_args=(); pkgs=()
while read -r len dir; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ "$len" -gt 0 ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(for d in "$unpacked"/*/; do d=${d%/}; n=0; [ -f "$d/R.txt" ] && n=$(wc -l < "$d/R.txt"); echo "$n $d"; done | sort -rn)
assets=$target/merged-assets; rm -rf "$assets"; mkdir -p "$assets"
for d in "$unpacked"/*/assets "$base/src/main/assets"; do [ -d "$d" ] && cp -r "$d"/. "$assets"/; done
mkdir -p "$target/generated-sources/aapt"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
