set -e
npm ci
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp
C=node_modules/@capacitor/android/capacitor/src/main
for f in $(tr : ' ' <target/cp); do case $f in
*.aar) d=target/${f##*/}; unzip -qo $f -d $d; unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $d.zip && R="$R -R $d.zip"
  P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-);;
*all-14*) A=$f;;
esac; done
for d in $C src/main; do aapt2 compile --dir $d/res -o target/${d%%/*}.zip; R="$R -R target/${d%%/*}.zip"; done
awk '/class [a-z]/{t=$5}/ int /{sub(";","",$6);n=$4;if(t=="style")gsub("_",".",n);print "com.evbelio.r8trail:"t"/"n" = "$6}' src/main/java/com/evbelio/r8trail/R.java >target/ids
aapt2 link -I $A --manifest src/main/AndroidManifest.xml $R --auto-add-overlay -A src/main/assets -A $C/assets --java target/r --custom-package com.getcapacitor.android --extra-packages ${P#:} --stable-ids target/ids -o target/app.apk
javac -encoding UTF-8 -d target/classes -cp target/classes:$(cat target/cp) $(find $C/java target/r -name '*.java')
mvn test
