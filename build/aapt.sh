#!/usr/bin/env bash
# Builds the resource table with Debian's aapt so that every resource in src/main/res keeps the id
# that src/main/java/com/BravoZo/R.java gives it; fails on a resource whose name R.java lacks.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1 framework=$2
rjava=src/main/java/com/BravoZo/R.java
rm -rf "$out/aapt-probe" "$out/ids" && mkdir -p "$out/aapt-probe" "$out/ids/values"
# First pass: the names that res/ defines, from the R that aapt writes.
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" -J "$out/aapt-probe"
list() { awk '/class [a-z]+ *\{/ { t=$5 } /int [A-Za-z0-9_]+ *=/ { sub(/=.*/, "", $5); print t, $5 }' "$1" | sort -u; }
list "$out/aapt-probe/com/BravoZo/R.java" | grep -v '^styleable ' > "$out/aapt-probe/defined"
list "$rjava" > "$out/aapt-probe/known"
unknown=$(comm -23 "$out/aapt-probe/defined" "$out/aapt-probe/known")
if [ -n "$unknown" ]; then echo "resources not in R.java:"; echo "$unknown"; exit 1; fi
# Second pass: pin each defined resource to R.java's id.
awk -v defined="$out/aapt-probe/defined" '
  BEGIN { while ((getline l < defined) > 0) want[l] = 1 }
  /class [a-z]+ *\{/ { t = $5 }
  /int [A-Za-z0-9_]+ *=/ { n = $5; sub(/=.*/, "", n); id = $5; sub(/.*=/, "", id); sub(/;.*/, "", id)
    if ((t " " n) in want) { if (t == "id") print "  <item type=\"id\" name=\"" n "\"/>"
      print "  <public type=\"" t "\" name=\"" n "\" id=\"" id "\"/>" } }
  BEGIN { print "<resources>" } END { print "</resources>" }' "$rjava" > "$out/ids/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out/ids" -S src/main/res --auto-add-overlay \
  -I "$framework" -F "$out/resources.ap_"
