#!/usr/bin/env bash
# Compiles the app's res/ plus the res/ of every unpacked AAR with Debian's aapt (v1)
# against Android 10 (API 29) framework-res. Writes R.java for the app and one R per
# library package into GEN_DIR, and the compiled resources (+ manifest) into OUT_AP_.
# Usage: aapt.sh MANIFEST APP_RES[:STUBS_RES] AAR_ROOT GEN_DIR OUT_AP_ ASSETS [OWN_PKG ...]
# STUBS_RES: the resources of the library replacements in stubs/ (used when it exists).
# ASSETS: the app's assets folder, packed into OUT_AP_ (used when it exists).
# OWN_PKG: the app's other packages that import an R of their own (com.veltaren.api).
set -euo pipefail
manifest=$1 appres=$2 aars=$3 gen=$4 out=$5 assets=$6
shift 6
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: run .ci/run, or apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }
work=$(dirname "$out")

# 1. AAR resources are written for aapt2; rewrite what aapt v1 rejects (same meaning):
#  <id name="x"/>                      -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr name="android:foo" format=".."/> in a styleable -> drop format ("Attribute "android:foo" has already been defined")
#  <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction">  ("Fraction types not allowed")
find "$aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' \
  -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'

# 2. aapt2 lets a layout use @id/x before the @+id/x that defines it; aapt v1 does not
#    ("No resource found that matches the given name ... '@id/x'"): declare every id that
#    a library's R.txt lists, in one extra (lowest-priority) resource dir.
ids="$work/aapt-ids/values"
mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  find "$aars" -name R.txt -exec awk '$2=="id"{print $3}' {} + | LC_ALL=C sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/ids.xml"

# 3. -S order = priority: the app (and stubs) first, then the libraries, then the ids.
args=()
IFS=: read -ra resdirs <<< "$appres"
for r in "${resdirs[@]}"; do [ -d "$r" ] && args+=(-S "$r"); done
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  # a library needs an R class of its own package when its R.txt lists any symbol
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && pkgs+=("$pkg")
done < <(find "$aars" -name AndroidManifest.xml | LC_ALL=C sort)
args+=(-S "$(dirname "$ids")")
assetargs=()
[ -d "$assets" ] && assetargs=(-A "$assets")

rm -rf "$gen"; mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${args[@]}" "${assetargs[@]}" \
  -J "$gen" --output-text-symbols "$work" -F "$out"
{ set +x; } 2>/dev/null

# 4. One R per library package. Rather than aapt's --extra-packages (a full 2 MB copy of
#    the app's R per package: 27 files, 60 MB, ~7 s more javac), each library R is a set of
#    empty subclasses of the app's R inner classes; the JVM resolves
#    getstatic androidx/appcompat/R$attr.x through the superclass.
apppkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
appR="$gen/${apppkg//.//}/R.java"
sed -i 's/public static final class /public static class /' "$appR"
types=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$appR")
for pkg in $(printf '%s\n' "${pkgs[@]}" "$@" | LC_ALL=C sort -u); do
  [ "$pkg" = "$apppkg" ] && continue
  d="$gen/${pkg//.//}"; mkdir -p "$d"
  { echo "package $pkg;"; echo; echo "public final class R {"; echo "    private R() {}"
    for t in $types; do echo "    public static final class $t extends $apppkg.R.$t { private $t() {} }"; done
    echo "}"; } > "$d/R.java"
done
echo "aapt: $(( ${#args[@]} / 2 )) resource dirs, R for $apppkg + ${#pkgs[@]} library packages"
