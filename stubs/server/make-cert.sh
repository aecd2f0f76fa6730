#!/bin/sh
# Makes the certificate of the stand-in server for the app's remote hosts (stubs/server):
# OUTDIR/server.p12, a self-signed RSA 2048 key pair (PKCS12, valid 36500 days) whose SAN lists
# every host in stubs/hosts, and OUTDIR/truststore.jks holding that certificate as a trusted entry
# for the app's JVM. Password "changeit" for both. Usage: make-cert.sh OUTDIR
# Keeps existing files unless stubs/hosts is newer, so a running stand-in keeps matching them.
set -e
OUT=${1:?usage: make-cert.sh OUTDIR}
HOSTS="$(cd "$(dirname "$0")/.." && pwd)/hosts"
if [ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.jks" ] && [ "$OUT/server.p12" -nt "$HOSTS" ]; then
    exit 0
fi
SAN=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$HOSTS")ip:127.0.0.1
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/truststore.jks" "$OUT/server.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stub-server" \
    -ext "SAN=$SAN" -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit \
    -rfc -file "$OUT/server.crt"
keytool -importcert -noprompt -alias stub -file "$OUT/server.crt" -keystore "$OUT/truststore.jks" \
    -storetype JKS -storepass changeit
