package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

class XMLSecX509ValidatorTest
{
    @Test
    void validatesChainsAgainstTrustedCertificates() throws Exception
    {
        XMLSecPKCS12 bob = XMLSecSignatureTest.store("bob");
        // The validator trusts the certificates in bob's store; alice's certificate passes because
        // it chains to the same CA.
        XMLSecX509Validator validator = XMLSecCryptoEngine.getX509Validator(bob);
        validator.verify(XMLSecSignatureTest.resource("alice.pem"), null, 0);
        validator.verify(bob.getX509Certificate().getEncoded(), new Date(), 0);

        XMLSecInvalidCertificateException e = assertThrows(XMLSecInvalidCertificateException.class,
            () -> validator.verify(XMLSecSignatureTest.resource("stranger.pem"), null, 0));
        // An untrusted chain names the failing certificate's subject and carries the certificate.
        assertEquals("CN=stranger", e.getSubjectDN());
        assertEquals(0, e.getLevel());
        assertEquals("CN=stranger", e.getCertificate().getSubject());

        e = assertThrows(XMLSecInvalidCertificateException.class,
            () -> validator.verify(XMLSecSignatureTest.resource("alice.pem"), new Date(2524608000000L), 0));  // 2050
        assertTrue(e.getMessage().contains("expired"), e.getMessage());
        // Bytes that are no certificate give a plain XMLSecException.
        assertThrows(XMLSecException.class, () -> validator.verify(new byte[] { 1, 2 }, null, 0));
    }
}
