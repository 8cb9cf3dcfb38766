#!/bin/bash
# Run by Maven in generate-sources: installs Debian's aapt, unpacks each AAR's classes into
# target/classes and makes R for the app and every AAR package, and the resource apk.
set -e
for p in aapt android-framework-res unzip; do
    dpkg -s $p >/dev/null 2>&1 || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $p; }
done
rm -rf target/aars target/gen
mkdir -p target/classes target/gen target/aars
res=()
pkgs=()
for a in target/aar/*.aar; do
    d=target/aars/$(basename $a .aar)
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
        if [ -f $j ]; then unzip -qo $j -d target/classes; fi
    done
    if [ -d $d/res ]; then
        grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name="\([^"]*\)"/<item type="id" name="\1"/g'
        res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/gen \
    -F target/ringtoneapp.apk --extra-packages $(IFS=:; echo "${pkgs[*]}")
