#!/bin/sh
# Makes the test keys, certificates and CRL of the XML security tests (run in this directory; needs openssl).
# ca: "Test CA" (self-signed, in the .p12 files); alice: key and certificate issued by ca, in alice.p12 with the ca certificate
# (password "secret"); bob: the same in bob.p12, his certificate revoked in ca.crl; stranger: self-signed.
set -e
W=$(mktemp -d)
trap 'rm -rf $W' EXIT
mkdir $W/new; : > $W/index.txt; echo 1000 > $W/serial; echo 2000 > $W/crlnumber
cat > $W/ca.cnf <<CNF
[ca]
default_ca = test
[test]
dir = $W
database = $W/index.txt
new_certs_dir = $W/new
serial = $W/serial
crlnumber = $W/crlnumber
default_md = sha256
policy = any
copy_extensions = none
default_crl_days = 10000
[any]
commonName = supplied
organizationName = optional
[ca_ext]
basicConstraints = critical, CA:true
keyUsage = critical, keyCertSign, cRLSign
[user_ext]
basicConstraints = CA:false
keyUsage = critical, digitalSignature, keyEncipherment
extendedKeyUsage = clientAuth, emailProtection
crlDistributionPoints = URI:http://crl.example.test/ca.crl
CNF
D="-startdate 20200101000000Z -enddate 20491231235959Z"
openssl req -new -newkey rsa:2048 -nodes -keyout $W/ca.key -subj "/O=Valmeren Test/CN=Test CA" -out $W/ca.csr 2>/dev/null
openssl ca -batch -config $W/ca.cnf -selfsign -keyfile $W/ca.key -in $W/ca.csr -extensions ca_ext $D -out ca.pem -notext 2>/dev/null
for u in alice bob; do
  openssl req -new -newkey rsa:2048 -nodes -keyout $W/$u.key -subj "/O=Valmeren Test/CN=$u" -out $W/$u.csr 2>/dev/null
  openssl ca -batch -config $W/ca.cnf -cert ca.pem -keyfile $W/ca.key -in $W/$u.csr -extensions user_ext $D -out $u.pem -notext 2>/dev/null
done
for u in alice bob; do
  openssl pkcs12 -export -inkey $W/$u.key -in $u.pem -certfile ca.pem -name $u -passout pass:secret -out $u.p12
done
openssl ca -config $W/ca.cnf -cert ca.pem -keyfile $W/ca.key -revoke bob.pem 2>/dev/null
openssl ca -config $W/ca.cnf -cert ca.pem -keyfile $W/ca.key -gencrl -out ca.crl 2>/dev/null
openssl req -x509 -newkey rsa:2048 -nodes -keyout $W/stranger.key -subj "/CN=stranger" -days 9000 -out stranger.pem 2>/dev/null
rm bob.pem ca.pem
