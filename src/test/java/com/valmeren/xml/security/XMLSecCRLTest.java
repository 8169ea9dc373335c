package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.List;

import org.junit.jupiter.api.Test;

class XMLSecCRLTest
{
    @Test
    void readsEntriesAndChecksRevocation() throws Exception
    {
        byte[] pem = XMLSecSignatureTest.resource("ca.crl");
        XMLSecCRL crl = XMLSecCryptoEngine.getCRL(pem);
        // The standard CertificateFactory parse is the reference for every field compared below.
        X509CRL jdk = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(pem));
        XMLSecPKCS12 alice = XMLSecSignatureTest.store("alice"), bob = XMLSecSignatureTest.store("bob");

        assertArrayEquals(jdk.getEncoded(), crl.getCRLData());
        assertEquals("O=Valmeren Test,CN=Test CA", crl.getIssuerDN());
        assertEquals(jdk.getThisUpdate(), crl.getLastUpdate());
        assertEquals(jdk.getNextUpdate(), crl.getNextUpdate());
        List<XMLSecCRLEntry> entries = crl.getRevokedCertificates();
        assertEquals(1, entries.size());
        assertEquals(BigInteger.valueOf(0x1002), entries.get(0).getSerialNumber());
        assertEquals(jdk.getRevokedCertificates().iterator().next().getRevocationDate(), entries.get(0).getRevocationDate());
        assertNotNull(crl.getRevokedCertificate(BigInteger.valueOf(0x1002)));
        assertNull(crl.getRevokedCertificate(BigInteger.valueOf(0x1001)));

        // Only serial 0x1002 is listed; bob's certificate is revoked and alice's is not.
        assertTrue(crl.isRevoked(bob.getX509Certificate()));
        assertFalse(crl.isRevoked(alice.getX509Certificate()));
        // Signed by the CA, so verifying against the CA certificate succeeds; alice's own key must
        // fail.
        crl.verify(alice.getCACertificates()[0]);
        assertThrows(XMLSecException.class, () -> crl.verify(alice.getX509Certificate()));
        // Bytes that are not a CRL are rejected with XMLSecException.
        assertThrows(XMLSecException.class, () -> XMLSecCryptoEngine.getCRL(new byte[] { 1, 2, 3 }));
    }
}
