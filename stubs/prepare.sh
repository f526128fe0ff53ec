#!/usr/bin/env bash
# Stand-in server set-up: makes the self-signed certificate, the trust store and the hosts file the stand-in news server needs.
# Usage: prepare.sh <output folder>   (e.g. target/stub); files already there are kept.
set -euo pipefail
out="${1:?usage: prepare.sh <output folder>}"
names="newspaper.example news.example news-portal.example newsportal.example journal.example newsdesk.example www.studio.example push.newspaper.example"
keytool=keytool
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ]; then keytool="$JAVA_HOME/bin/keytool"; fi
# runs a tool, showing its chatter only when it fails
quiet() { local msg; msg=$("$@" 2>&1) || { echo "$msg" >&2; return 1; }; }
mkdir -p "$out"
if [ ! -f "$out/cert.pem" ] || [ ! -f "$out/key.pem" ]; then
	quiet openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=newspaper.example \
		-addext "subjectAltName=$(printf 'DNS:%s,' $names | sed 's/,$//')" \
		-keyout "$out/key.pem" -out "$out/cert.pem"
	rm -f "$out/truststore.p12"
fi
if [ ! -f "$out/truststore.p12" ]; then
	quiet "$keytool" -importcert -noprompt -storetype PKCS12 -alias stub -file "$out/cert.pem" \
		-keystore "$out/truststore.p12" -storepass changeit
fi
if [ ! -f "$out/hosts" ]; then
	echo "127.0.0.1 localhost $names" > "$out/hosts"
fi
