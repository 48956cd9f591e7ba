#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R with Debian's aapt.
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root;
# $1 = framework-res.apk, $2 = the build directory.
set -euo pipefail
framework=$1
target=$2
aars=$target/aars
work=$target/aar-unpacked
# unzip exits 11 when an exclusion matches nothing; that is not an error here.
unz() { unzip -qo "$@" || [ $? -eq 11 ]; }
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$work"

# Volley relocated into cn.brisarex.http; StringRequest and NoCache are the project's own.
unz "$target/volley/cn-brisarex-http.jar" 'cn/*' -x 'cn/brisarex/http/toolbox/StringRequest*' \
  'cn/brisarex/http/toolbox/NoCache*' -d "$target/classes"

res_args=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # Robolectric's own AARs are for the tests only.
  case $name in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  [ -f "$dir/classes.jar" ] && unz "$dir/classes.jar" -x 'META-INF/*' -d "$out"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unz "$jar" -x 'META-INF/*' -d "$out"; done
  [ "$out" = "$target/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The sources hold their own Manifest class, the one aapt makes from the manifest's permissions.
rm -f "$target/generated-sources/r/com/midanor/lcs/zjlcs/Manifest.java"
