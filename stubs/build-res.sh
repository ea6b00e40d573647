# Build step (run by exec-maven-plugin in generate-sources): puts the aar libraries on the
# class path, makes R with Debian's aapt, writes Robolectric's test_config.properties and the
# stand-in server's key store.
set -e
t=target
mkdir -p $t/generated-sources/r $t/classes/com/android/tools
S=""; P=""
for a in $t/aar/*.aar; do mkdir -p ${a%.aar}; unzip -qo $a -d ${a%.aar}; done
for d in $t/aar/*/; do
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --custom-package com.telrolia.jsyIM \
  --extra-packages "${P#:}:com.telrolia.dialog" -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
# R.id_2: a copy of R.id under the name some first-commit files use
r=$t/generated-sources/r/com/telrolia/jsyIM/R.java
if ! grep -q "class id_2" $r; then
  python3 - "$r" <<'EOF'
import re, sys
p = sys.argv[1]
s = open(p, encoding='utf-8').read()
m = re.search(r'    public static final class id \{.*?\n    \}\n', s, re.S)
s = s[:m.end()] + m.group(0).replace('class id {', 'class id_2 {') + s[m.end():]
open(p, 'w', encoding='utf-8').write(s)
EOF
fi
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.telrolia.jsyIM\n' \
  $PWD/$t/resources.ap_ $PWD/src/main/AndroidManifest.xml $PWD/src/main/assets > $t/classes/com/android/tools/test_config.properties
# key store for the stand-in server's https hosts; the app's side trusts it
if [ ! -f $t/stubs.p12 ]; then
  hosts=$(awk '{for (i = 2; i <= NF; i++) printf ",dns:%s", $i}' stubs/hosts)
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext "SAN=${hosts#,}" -keystore $t/stubs.p12 -storepass changeit -storetype PKCS12 >/dev/null 2>&1
fi
