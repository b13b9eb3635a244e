#!/bin/sh
# Android resource step for a plain Maven build (run by exec-maven-plugin in generate-sources).
# Input : target/aar-deps.txt       compile-scope .aar/.apklib files, ':'-separated, Maven order
#         target/test-aar-deps.txt  test-scope .aar files (superset of the above)
# Output: target/classes/           classes.jar (+libs/*.jar) of every compile AAR, unzipped
#         target/test-classes/      classes.jar of test-only AARs (androidx.test:monitor, ...)
#         target/apklib-src/        Java sources of apklibs (extra compile source root)
#         target/generated-sources/r/  R.java for the app and every library package
#         target/resources.ap_      binary resources apk (with src/main/assets) that Robolectric loads
# A second argument moves target/ elsewhere (the pom passes its build directory).
set -eu
B=${1:-.}
T="${2:-$B/target}"
FW=/usr/share/android-framework-res/framework-res.apk
U="$T/unpacked"

rm -rf "$U" "$T/generated-sources/r" "$T/apklib-src" "$T/resources.ap_"
mkdir -p "$U" "$T/generated-sources/r" "$T/apklib-src" "$T/classes" "$T/test-classes"

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

set -- -S "$B/src/main/res"       # app resources first: leftmost -S wins
EXTRA=""
i=0
for f in $(tr ':' ' ' < "$T/aar-deps.txt"); do
  i=$((i + 1))
  d="$U/$i-$(basename "$f" | sed 's/\.[a-z]*$//')"
  unzip -q -o "$f" -d "$d"
  case "$f" in
    *.aar)
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
      done ;;
    *.apklib)   # sources compile with the app; its bundled libs/ (old support-v4) are ignored
      cp -R "$d/src/." "$T/apklib-src/" ;;
  esac
  if [ -d "$d/res" ]; then set -- "$@" -S "$d/res"; fi
  p=$(pkg_of "$d/AndroidManifest.xml")
  case ":$EXTRA:" in *":$p:"*) ;; *) EXTRA="${EXTRA:+$EXTRA:}$p" ;; esac
done

# android-all exposes the @hide LinearLayout.hasDividerBeforeChildAt (protected), so javac rejects
# viewpagerindicator's private method of the same name ("weaker access"); renaming it keeps behaviour.
f="$T/apklib-src/com/viewpagerindicator/IcsLinearLayout.java"
if [ -f "$f" ]; then sed -i 's/\bhasDividerBeforeChildAt\b/vpiHasDividerBeforeChildAt/g' "$f"; fi

for f in $(tr ':' ' ' < "$T/test-aar-deps.txt"); do
  case ":$(cat "$T/aar-deps.txt"):" in *":$f:"*) continue ;; esac
  d="$U/test-$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/test-classes"; fi
done

if [ -d "$B/src/main/assets" ]; then set -- -A "$B/src/main/assets" "$@"; fi

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "$@" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
