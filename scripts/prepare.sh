#!/usr/bin/env bash
# Run by the build (generate-sources): puts the AARs' classes on the class path, makes R with Debian's aapt,
# writes Robolectric's config, and makes the settings that point the code's host names at this machine.
set -e
t=target
hosts="payments.example api.example recharge-api.example wallet-app.example wallet-admin.example pay-gateway.example images.example"
res=; pkgs=
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p $out
  for aar in $t/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$t/aar/$(basename $aar .aar)
    rm -rf $d; mkdir -p $d; unzip -qo $aar -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $out; done
    [ $scope = main ] || continue
    [ -n "$(ls -A $d/res 2>/dev/null)" ] && res="$res -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    case $pkg in me.dm7.barcodescanner.*) ;; *) pkgs="$pkgs:$pkg" ;; esac
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 16 --target-sdk-version 34 \
  --extra-packages ${pkgs#:} -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.velnovia.com
CONF
echo "127.0.0.1 localhost $hosts" > $t/hosts
if [ ! -f $t/backend.p12 ]; then
  san=dns:localhost,ip:127.0.0.1; for h in $hosts; do san=$san,dns:$h; done
  keytool -genkeypair -keyalg RSA -keysize 2048 -alias backend -dname CN=backend -validity 3650 -storetype PKCS12 \
    -keystore $t/backend.p12 -storepass changeit -keypass changeit -ext SAN=$san
fi
# the APK's signing certificate, which a device reports for the installed app
if [ ! -f $t/apk.der ]; then
  keytool -genkeypair -keyalg RSA -keysize 2048 -alias apk -dname CN=velnovia -validity 3650 -storetype PKCS12 \
    -keystore $t/apk.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias apk -keystore $t/apk.p12 -storepass changeit -file $t/apk.der
fi
