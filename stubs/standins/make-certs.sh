#!/bin/sh
# Stand-in certificates for the outside geocoding (Nominatim), forecast (Open-Meteo) and
# licence servers used by the tests. Those host names are pointed at 127.0.0.1 by ./hosts
# (-Djdk.net.hosts.file) and trusted through ./truststore.p12 (-Djavax.net.ssl.trustStore);
# the stand-in server (OutsideServers.kt) always refuses licences.
# Remakes keystore.p12 (server key, alias "standin") and truststore.p12 (its certificate).
set -e
cd "$(dirname "$0")"
rm -f keystore.p12 truststore.p12 standin.crt
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -startdate 2020/01/01 \
  -dname "CN=standin, O=Test stand-in" \
  -ext "SAN=DNS:nominatim.openstreetmap.org,DNS:api.open-meteo.com,DNS:activation.example,DNS:license.example,DNS:localhost,IP:127.0.0.1" \
  -storetype PKCS12 -keystore keystore.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore keystore.p12 -storetype PKCS12 -storepass changeit -rfc -file standin.crt
keytool -importcert -noprompt -alias standin -file standin.crt \
  -storetype PKCS12 -keystore truststore.p12 -storepass changeit
rm -f standin.crt
