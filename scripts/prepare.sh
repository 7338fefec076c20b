#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR/apklib dependencies, puts their classes on
# the class path (androidx.test ones are added to the tests' class path by surefire), makes R with aapt (final ids) and compiles the stand-in native library.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
RES=''; PKGS=''
for f in $T/aar-files/*; do
  n=$(basename "$f"); n=${n%.*}; d=$T/aar/$n
  mkdir -p $d; unzip -qo "$f" -d $d
  case $n in androidx.test*) continue ;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${PKGS#:}"
J=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$J/include" -I"$J/include/linux" -o $T/native/libswlive.so stubs/swlive/swlive.c
