#!/bin/bash
# Builds the plug-ins, lays out the installation in target/app and starts the product.
#   ./start.sh [WORKSPACE] [JVM OPTIONS]   starts it (default workspace target/workspace)
#   ./start.sh --test                      runs the in-product tests, fresh configuration and workspace
set -e
cd "$(dirname "$0")"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
APP=$PWD/target/app
mvn -B -q package -DskipTests
mkdir -p "$APP/plugins"
cp -r license "$APP"
for j in tests/target/plugins/*.jar; do
	n=$(basename "$j" .jar)
	case $n in
	*junit*) ;;
	*) unzip -p "$j" META-INF/MANIFEST.MF | grep -q Bundle-SymbolicName || {
		case $n in batik-* | xml-apis-ext-* | xmlgraphics-commons-*) ;; *) continue ;; esac
		[ -f "$APP/plugins/$n.jar" ] && continue
		[ -f target/biz.aQute.bnd.jar ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
			-Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.1.0 -Dmdep.stripVersion -DoutputDirectory=target
		v=${n##*-}; b=${n%-*}; [ "$b" = xml-apis-ext ] && v=1.3.4
		printf 'Import-Package: *;resolution:=optional\nExport-Package: *;version=${Bundle-Version}\n' > target/wrap.bnd
		"$JAVA_HOME/bin/java" -jar target/biz.aQute.bnd.jar wrap -p target/wrap.bnd -b "org.apache.${b/-/.}" -v "$v" \
			-o "$APP/plugins/$n.jar" "$j"
		continue
	} ;;
	esac
	cp -u "$j" "$APP/plugins/"
done

# config.ini in the configuration area $1, with the bundles given after it started too
configure() {
	mkdir -p "$1"
	local c="$1"; shift
	printf 'osgi.bundles=' > "$c/config.ini"
	for j in "$APP"/plugins/*.jar "$@"; do
		case $(basename "$j") in
		org.eclipse.osgi-*) continue ;;
		org.eclipse.equinox.common-* | org.apache.felix.scr-* | org.eclipse.equinox.event-* | *spifly*) s=@2:start ;;
		org.eclipse.core.runtime-* | tests-*) s=@start ;;
		*) s= ;;
		esac
		printf 'reference:file:%s%s,' "$(realpath "$j")" "$s" >> "$c/config.ini"
	done
	printf '\nosgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\neclipse.product=com.zenriza.product.product\n' >> "$c/config.ini"
}

if [ -z "$DISPLAY" ]; then
	rm -f target/display
	Xvfb -displayfd 3 -screen 0 1280x1024x24 3> target/display 2> /dev/null &
	trap "kill $!" EXIT
	while [ ! -s target/display ]; do sleep 0.2; done
	export DISPLAY=:$(cat target/display)
fi
run() {
	$TIMEOUT "$JAVA_HOME/bin/java" "$@" -Declipse.home.location=file:$APP/ -cp "$APP"/plugins/org.eclipse.osgi-*.jar \
		org.eclipse.core.runtime.adaptor.EclipseStarter -configuration "file:$CONF/" -data "$WS" -consoleLog
}
if [ "$1" = --test ]; then
	CONF=$PWD/target/test/configuration WS=$PWD/target/test/workspace
	rm -rf target/test
	configure "$CONF" tests/target/tests-*.jar tests/target/plugins/*junit*.jar
	TIMEOUT="timeout 300" run
else
	CONF=$APP/configuration WS=$(realpath -m "${1:-target/workspace}")
	shift || true
	configure "$CONF"
	run "$@"
fi
