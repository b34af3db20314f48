#!/bin/bash
# Run by Maven (pom.xml) before compiling: puts the AARs' classes on the class paths, the assets
# with jQuery ($1 is its version) in target/assets, and makes R and target/app.apk with aapt.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/assets
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r $t/assets/wbs/src/js
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
unzip -pq $t/jquery.jar "META-INF/resources/webjars/jquery/$1/jquery.min.js" > $t/assets/wbs/src/js/jq.js
res=() pkgs=()
for a in $t/aar/*.aar $t/test-aar/*.aar; do
	d=$t/aar-x/$(basename "$a" .aar)
	unzip -oq "$a" -d "$d"
	case $a in $t/test-aar/*) out=$t/test-classes;; *) out=$t/classes;; esac
	unzip -oq "$d/classes.jar" -x 'META-INF/*' -d $out
	if [ -d "$d/res" ]; then
		res+=(-S "$d/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A $t/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.apk
