#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# makes R (and target/resources.ap_ for Robolectric) with Debian's aapt from the app's resources,
# its assets and every AAR's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r"
resources=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar
do
	dir="${aar%.aar}"
	rm -rf "$dir"
	mkdir -p "$dir"
	(cd "$dir" && jar xf "../$(basename "$aar")")
	if [ -f "$dir/classes.jar" ]
	then
		(cd "$target/classes" && jar xf "../../$dir/classes.jar")
	fi
	if [ -d "$dir/res" ]
	then
		resources+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml "${resources[@]}" \
	--extra-packages "$extra" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-A src/main/assets \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_"
