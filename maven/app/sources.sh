#!/usr/bin/env bash
# sources.sh SRC_DIR KEPT_OUT_LIST OUT_DIR [EXTRA_DIR...]
# Copies the sources of SRC_DIR into OUT_DIR, leaving out the files named in KEPT_OUT_LIST (one path per line,
# relative to SRC_DIR; '#' starts a comment). Kotlin and javac both compile OUT_DIR, so the one list keeps a
# file out of both. Each EXTRA_DIR (the stand-ins in stubs/) is copied whole.
set -euo pipefail
SRC=$1; LIST=$2; OUT=$3; shift 3
rm -rf "$OUT"; mkdir -p "$OUT"
missing=$(sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$LIST" | while read -r f; do [ -e "$SRC/$f" ] || echo "$f"; done)
[ -z "$missing" ] || { echo "kept-out list names files that do not exist: $missing" >&2; exit 1; }
(cd "$SRC" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$LIST"; echo '#none#') \
  | (cd "$SRC" && xargs -r cp --parents -p -t "$OUT")
for extra in "$@"; do [ -d "$extra" ] && cp -r "$extra"/. "$OUT"/; done
echo "sources: $(find "$OUT" -type f | wc -l) files in the build, $(sed 's/#.*//; /^[[:space:]]*$/d' "$LIST" | wc -l) kept out"
