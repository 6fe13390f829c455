#!/usr/bin/env bash
# Starts PAS's workbench with the network online plug-in and the host stand-in bundle (stubs/)
# on the current DISPLAY. Builds what is missing and lays out the OSGi runtime under target/runtime.
# Arguments are handed on to the workbench; -Dpas.devices.file=<file> in JAVA_OPTS names another
# devices file for the simulated device network.
set -euo pipefail
cd "$(dirname "$0")"
RT=target/runtime
PLUGIN=target/com.dravera.pas.network.online-1.0.0.jar
HOST=target/com.dravera.pas.network.online-1.0.0-host.jar

# the two bundles, built again when a source is newer than them
if [ ! -f "$PLUGIN" ] || [ ! -f "$HOST" ] || [ -n "$(find pom.xml plugin.xml META-INF icons src/main stubs -newer "$HOST" -type f | head -1)" ]; then
	mvn -q -B -DskipTests package
fi

# the bundles from Maven, once
if [ ! -f "$RT/configuration/config.ini" ] || [ pom.xml -nt "$RT/configuration/config.ini" ]; then
	rm -rf "$RT"
	mkdir -p "$RT/deps" "$RT/plugins" "$RT/configuration"
	mvn -q -B dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$RT/deps"

	# batik and what it needs are plain jars: merge them into the bundle org.apache.batik.css
	work="$RT/batik"
	mkdir -p "$work"
	for jar in "$RT"/deps/batik-*.jar "$RT"/deps/xmlgraphics-commons-*.jar "$RT"/deps/xml-apis-ext-*.jar; do
		(cd "$work" && unzip -qo "../deps/$(basename "$jar")" -x 'META-INF/*' || [ $? -eq 11 ])
	done
	{
		echo "Manifest-Version: 1.0"
		echo "Bundle-ManifestVersion: 2"
		echo "Bundle-SymbolicName: org.apache.batik.css"
		echo "Bundle-Version: 1.17.0"
		echo "Import-Package: org.apache.commons.io;resolution:=optional,"
		echo " org.apache.commons.logging;resolution:=optional"
		echo "Export-Package: org.apache.batik.css;version=1.17.0,"
		(cd "$work" && find . -name '*.class' | sed 's#^\./##; s#/[^/]*$##' | sort -u | tr / . |
			awk '{ print " " $0 ";version=" ($0 ~ /^org\.w3c\./ ? "1.3.0" : "1.17.0") }' | grep -v '^ org\.apache\.batik\.css;' | sed '$!s/$/,/')
	} > "$RT/batik.mf"
	jar cfm "$RT/plugins/org.apache.batik.css_1.17.0.jar" "$RT/batik.mf" -C "$work" .

	# jxpath is a bundle, but what it imports for servlets, beanutils and jdom is not here: make it optional
	jxpath=$(ls "$RT"/deps/commons-jxpath-*.jar)
	cp "$jxpath" "$RT/plugins/org.apache.commons.jxpath.jar"
	unzip -p "$jxpath" META-INF/MANIFEST.MF | tr -d '\r' | awk '/^ / { line = line substr($0, 2); next } { if (line != "") print line; line = $0 } END { print line }' |
		grep '^Import-Package:' | sed -E 's/(javax\.servlet[a-z.]*|org\.apache\.commons\.beanutils|org\.jdom[a-z.]*)(,|$)/\1;resolution:=optional\2/g' |
		fold -w 70 | sed '2,$s/^/ /' > "$RT/jxpath.mf"
	jar ufm "$RT/plugins/org.apache.commons.jxpath.jar" "$RT/jxpath.mf" 2>/dev/null

	# every other bundle as it comes
	for jar in "$RT"/deps/*.jar; do
		name=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
		case "$name" in
			""|org.eclipse.osgi|org.apache.commons.jxpath|osgi.annotation|slf4j.api|org.eclipse.equinox.launcher) ;;
			*) cp "$jar" "$RT/plugins/" ;;
		esac
	done

	{
		printf 'osgi.bundles='
		for jar in "$RT"/plugins/*.jar "$PLUGIN" "$HOST"; do
			case "$(basename "$jar")" in
				org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) suffix="@2:start" ;;
				org.eclipse.core.runtime-*) suffix="@start" ;;
				*) suffix="" ;;
			esac
			printf 'reference:file:%s%s,' "$(realpath "$jar")" "$suffix"
		done | sed 's/,$//'
		echo
		echo "osgi.bundles.defaultStartLevel=4"
	} > "$RT/configuration/config.ini"
fi

exec java ${JAVA_OPTS:-} -Dosgi.framework="file:$(realpath "$RT"/deps/org.eclipse.osgi-*.jar)" \
	-jar "$(realpath "$RT"/deps/org.eclipse.equinox.launcher-*.jar)" \
	-install "$(realpath "$RT")" -configuration "$(realpath "$RT/configuration")" \
	-data "$(realpath target)/workspace" -clean -consoleLog -nosplash \
	-application com.dravera.pas.host.application "$@"
