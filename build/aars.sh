#!/usr/bin/env bash
# Puts each AAR's classes on the class path (app AARs into target/classes, Robolectric's own into
# target/test-classes) and runs aapt once for the app's R, the AAR packages' R and the resources APK.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/res $t/aar/x
res_args=()
packages=()
unpack() { # aar, classes folder
	local aar=$1 out=$2 x=$t/aar/x/$(basename "$1" .aar)
	rm -rf "$x" && mkdir -p "$x"
	unzip -qo "$aar" -d "$x"
	for jar in "$x"/classes.jar "$x"/libs/*.jar; do
		[ -f "$jar" ] || continue
		unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -le 11 ]
	done
	if [ "$out" = $t/classes ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
		# aapt 1 knows no short <id> tag in values files
		find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id #<item type="id" #g; s#</id>#</item>#g' {} +
		res_args+=(-S "$x/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
	fi
}
for aar in $(find $t/aar/app -name '*.aar' | sort); do unpack "$aar" $t/classes; done
for aar in $(find $t/aar/test -name '*.aar' | sort); do unpack "$aar" $t/test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $t/generated-sources/r -F $t/res/resources.ap_ --extra-packages "$extra"
