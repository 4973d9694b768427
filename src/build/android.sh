#!/bin/sh
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aars, puts their
# classes.jar on the class path (target/classes; the androidx test AARs on target/test-libs),
# links the app's res with the libraries' res through Debian's aapt (R.java for the app and each
# library package, and the resource APK that Robolectric reads) and makes the stand-in backend's
# https key store for every host in stubs/hosts.
set -e
T=${1:-target}; mkdir -p "$T"; T=$(cd "$T" && pwd)
A=$T/aars
mkdir -p $T/classes $T/test-libs $T/generated-sources/r
for aar in $(find $A -name '*.aar'); do
  d=${aar%.aar}
  [ -d $d ] || (mkdir -p $d && cd $d && jar xf ../$(basename $aar))
done
for aar in $(find $A -name '*.aar'); do
  d=${aar%.aar}
  [ -f $d/classes.jar ] || continue
  case $d in
    $A/androidx/*) out=$T/test-libs ;;
    *) out=$T/classes ;;
  esac
  (cd $out && jar xf "$d/classes.jar")
done
res() { echo "-S $A/com/android/support/$1/28.0.0/$1-28.0.0/res"; }
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res -S stubs/res \
  $(res appcompat-v7) $(res cardview-v7) $(res coordinatorlayout) $(res design) $(res recyclerview-v7) \
  $(res support-compat) $(res transition) \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:com.lecloud.skin \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
if [ ! -f $T/stubs.p12 ] || [ stubs/hosts -nt $T/stubs.p12 ]; then
  rm -f $T/stubs.p12
  san=$(awk '$1=="127.0.0.1"{for(i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -keystore $T/stubs.p12 -storetype PKCS12 -storepass stubstub -keypass stubstub \
    -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san" >/dev/null 2>&1
fi
