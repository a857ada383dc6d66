#!/bin/sh
# Opens WMLEditor in MicroEmulator's window on one device: ./run.sh [siemens|jsr75|siemens-legacy|motorola]
# Each device's class path holds only that phone's file API (stand-ins from stubs/, or the emulator's JSR-75).
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
[ -f target/classpath.txt ] || mvn -q dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/classpath.txt
EMULATOR=$(sed 's#[^:]*microemu-jsr-75[^:]*##; s#::#:#g' target/classpath.txt)
JSR75=$(tr ':' '\n' < target/classpath.txt | grep microemu-jsr-75)
IMPL=
case "${1:-siemens}" in
  siemens)        STUBS=target/WMLEditor-siemens.jar; IMPL="--impl host.SiemensDevice" ;;
  jsr75)          STUBS=target/WMLEditor-siemens-legacy.jar:$JSR75 ;;
  siemens-legacy) STUBS=target/WMLEditor-siemens-legacy.jar ;;
  motorola)       STUBS=target/WMLEditor-motorola.jar; IMPL="--impl host.MotorolaDevice" ;;
  *) echo "usage: $0 [siemens|jsr75|siemens-legacy|motorola]" >&2; exit 2 ;;
esac
exec java -cp "$EMULATOR:$STUBS:target/WMLEditor.jar" org.microemu.app.Main \
  --usesystemclassloader $IMPL --propertiesjad target/WMLEditor.jad main.WMLEditor
