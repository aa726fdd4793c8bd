#!/bin/bash
# Unzips every AAR that copy-dependencies left in <builddir>/aars-raw into <builddir>/aars/<file>/,
# then explodes each classes.jar (and libs/*.jar) into <builddir>/classes, which Maven puts on
# kotlinc's, javac's and surefire's class path.
# usage: aar-prep.sh <builddir>
set -euo pipefail
BUILD=$1
RAW=$BUILD/aars-raw; OUT=$BUILD/aars; CLS=$BUILD/classes
mkdir -p "$OUT" "$CLS"
# unzip exits 11 when a pattern matches nothing: not an error here
uz() { unzip -q -o "$@" || [ $? -eq 11 ]; }
n=0
for aar in "$RAW"/*.aar; do
  [ -e "$aar" ] || continue
  d=$OUT/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    uz "$aar" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then uz "$j" -d "$CLS"; fi
  done
  n=$((n+1))
done
echo "aar-prep: $n AARs exploded into $CLS"
