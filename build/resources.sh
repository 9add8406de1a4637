#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks every AAR that Maven copied into $1, puts the
# classes of each on the class path (androidx.test ones on the test class path only), and makes
# R (into $5) and the resource APK ($6) from src/main/res and each AAR's res with Debian's aapt.
# Arguments: aar dir, classes dir, test-classes dir, framework-res.apk, R source dir, APK path.
set -euo pipefail
aars=$1 classes=$2 test_classes=$3 framework=$4 gen=$5 apk=$6
base=$(pwd)
mkdir -p "$classes" "$test_classes" "$gen"
res=() pkgs=()
cd "$aars"
for aar in *.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in
        androidx.test*) out=$test_classes ;;
        *) out=$classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    [ "$out" = "$test_classes" ] && continue
    if [ -d "$dir/res" ]; then
        res+=(-S "$PWD/$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
cd "$base"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J "$gen" -F "$apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
