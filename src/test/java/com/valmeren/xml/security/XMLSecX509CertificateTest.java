package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class XMLSecX509CertificateTest
{
    @Test
    void readsCertificate() throws Exception
    {
        XMLSecPKCS12 alice = XMLSecSignatureTest.store("alice");
        XMLSecX509Certificate cert = alice.getX509Certificate();
        X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(XMLSecSignatureTest.resource("alice.pem")));

        // The same certificate is parsed by the JDK from PEM to compare every field against.
        assertArrayEquals(jdk.getEncoded(), cert.getEncoded());
        assertEquals("O=Valmeren Test,CN=alice", cert.getSubject());
        assertEquals("O=Valmeren Test,CN=Test CA", cert.getIssuer());
        // The serial number is a string in the engine's radix; 0x1001 is 4097.
        assertEquals(BigInteger.valueOf(0x1001), new BigInteger(cert.getSerialNo(), XMLSecCryptoEngine.getBigIntegerRadix()));
        assertEquals("alice", cert.getAlias());
        assertEquals(jdk.getNotBefore(), cert.getNotBefore());
        assertEquals(jdk.getNotAfter(), cert.getNotAfter());
        assertTrue(cert.isValid(new Date()));
        // One second before notBefore the certificate is not yet valid.
        assertFalse(cert.isValid(new Date(jdk.getNotBefore().getTime() - 1000)));
        assertEquals(jdk.getSigAlgOID(), cert.getSigAlgOID());
        assertEquals("sha256WithRSAEncryption", cert.getSigAlgName());
        assertArrayEquals(jdk.getSigAlgParams(), cert.getSigAlgParams());
        assertEquals(jdk.getCriticalExtensionOIDs(), cert.getCriticalExtensionOIDs());
        assertEquals(jdk.getNonCriticalExtensionOIDs(), cert.getNonCriticalExtensionOIDs());
        assertArrayEquals(jdk.getExtensionValue(XMLSecX509Extension.EXT_KEYUSAGE), cert.getExtensionValue(XMLSecX509Extension.EXT_KEYUSAGE));
        // An extension the certificate lacks gives null.
        assertNull(cert.getExtensionValue("1.2.3.4"));
        assertArrayEquals(jdk.getKeyUsage(), cert.getKeyUsage());
        assertEquals(jdk.getExtendedKeyUsage(), cert.getExtendedKeyUsage());
        assertEquals(List.of("http://crl.example.test/ca.crl"), cert.getCRLDistributionPoints());
        assertEquals(XMLSecKey.XMLSEC_KEY_RSA_PUBLIC, cert.getPublicKey().getKeyType());
        assertSame(cert, cert.getPublicKey().getOwner());

        XMLSecX509Certificate ca = alice.getCACertificates()[0];
        cert.verify(ca);
        // alice's certificate is signed by the CA, not by her own key, so self-verification fails.
        assertThrows(XMLSecException.class, () -> cert.verify(cert));
        // In the X.509 KeyUsage bits, 5 is keyCertSign, 6 is cRLSign and 0 is digitalSignature.
        assertTrue(ca.getKeyUsage()[5] && ca.getKeyUsage()[6] && !ca.getKeyUsage()[0]);
        assertTrue(ca.getCriticalExtensionOIDs().contains(XMLSecX509Extension.EXT_BASICCONSTRAINTS));
    }
}
