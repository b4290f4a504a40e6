#!/usr/bin/env bash
# Run by Maven (generate-sources). Three steps that Maven can't do alone for Android code:
# 1. unpack each AAR that maven-dependency-plugin copied to target/aar: its classes go into
#    target/classes (on every later class path), its res/ is kept for aapt;
# 2. stage the sources: src/main/java and stubs/, less the README's "Left out for now" list,
#    into target/staged, the one folder that both kotlinc and javac compile;
# 3. link the resources with Debian's aapt: R classes for the manifest package, every AAR package
#    and the R packages that the code imports, and a resource apk that Robolectric reads.
set -euo pipefail

ROOT="$(cd "$(dirname "$0")/.." && pwd)"
TARGET="$ROOT/target"
AARS="$TARGET/aar"
UNPACKED="$TARGET/aar-unpacked"
STAGED="$TARGET/staged"
CLASSES="$TARGET/classes"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

# R packages that the code imports (import x.R; or x.R.* in full), besides the manifest's own.
CODE_R_PACKAGES=(
  com.baijiayun.bjyrtcengine
  com.baijiayun.groupclassui
  com.baijiayun.live.ui
  com.baijiayun.livecore
  com.baijiayun.liveuibase
  com.baijiayun.videoplayer.core
  com.baijiayun.videoplayer.ui
  com.nj.baijiayun.module_common
  com.nj.baijiayun.module_course
  com.nj.baijiayun.module_main
  com.nj.baijiayun.module_public
)

# 1. AARs
mkdir -p "$UNPACKED" "$CLASSES"
for aar in "$AARS"/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$UNPACKED/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 refuses a format on a framework attribute ("already been defined").
    if [ -d "$dir/res/values" ]; then
      sed -i -E 's/<attr format="[a-z|]+" name="(android:[A-Za-z]+)"/<attr name="\1"/g' \
        "$dir"/res/values*/*.xml
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES"; fi
  done
done

# 2. Sources: the left-out entries are the backticked paths of the README section.
LEFT_OUT="$TARGET/left-out.txt"
awk '/^## Left out for now/{on=1; next} /^## /{on=0} on && /^- `/{split($0, p, "`"); print p[2]}' \
  "$ROOT/README.md" > "$LEFT_OUT"
rm -rf "$STAGED"
mkdir -p "$STAGED"
for src in "$ROOT/src/main/java" "$ROOT/stubs"; do
  [ -d "$src" ] || continue
  (cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') |
    awk -v list="$LEFT_OUT" 'BEGIN{while ((getline l < list) > 0) if (l != "") out[++n] = l}
      {for (i = 1; i <= n; i++) if (index($0, out[i]) == 1) next; print}' |
    (cd "$src" && while IFS= read -r f; do
      mkdir -p "$STAGED/$(dirname "$f")"
      cp "$f" "$STAGED/$f"
    done)
done

# 3. Resources
res_args=(-S "$ROOT/src/main/res")
packages=("${CODE_R_PACKAGES[@]}")
for dir in "$UNPACKED"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$STAGED" -F "$TARGET/resources.ap_" \
  --extra-packages "$extra"

# Robolectric reads the linked resources and the manifest from this file on the test class path.
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
EOF
