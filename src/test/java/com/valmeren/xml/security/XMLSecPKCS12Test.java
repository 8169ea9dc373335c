package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XMLSecPKCS12Test
{
    @Test
    void readsStoreAndWritesItAgain() throws Exception
    {
        XMLSecPKCS12 alice = XMLSecSignatureTest.store("alice");
        assertEquals(XMLSecKey.XMLSEC_KEY_RSA_PAIR, alice.getKeyType());
        XMLSecKey key = alice.getPrivateKey();
        assertEquals(XMLSecKey.XMLSEC_KEY_RSA_PRIVATE, key.getKeyType());
        // A private key taken from a store reports that store as its owner.
        assertSame(alice, key.getOwner());
        XMLSecX509Certificate[] ca = alice.getCACertificates();
        assertEquals(1, ca.length);
        assertEquals("O=Valmeren Test,CN=Test CA", ca[0].getSubject());

        alice.removeCACertificate(ca[0]);
        // Removing the only CA certificate leaves null, not an empty array.
        assertNull(alice.getCACertificates());
        alice.addCertificateToStore(ca[0], "root");
        // The alias given when adding is kept on the certificate.
        assertEquals("root", alice.getCACertificates()[0].getAlias());

        // getStore writes the store under a new password, so only that password reads the copy
        // back.
        XMLSecPKCS12 copy = XMLSecCryptoEngine.getPKCS12(alice.getStore("changed"), "changed");
        assertEquals(alice.getX509Certificate().getSerialNo(), copy.getX509Certificate().getSerialNo());
        assertEquals("alice", copy.getX509Certificate().getAlias());
        // Aliases of both the own and the CA certificate survive the write and read.
        assertEquals("root", copy.getCACertificates()[0].getAlias());
        assertThrows(XMLSecException.class, () -> XMLSecCryptoEngine.getPKCS12(alice.getStore("changed"), "secret"));
    }

    @Test
    void looksUpKeysAndCertificatesInKeyStore() throws Exception
    {
        XMLSecKeyStore store = XMLSecCryptoEngine.getKeyStore(XMLSecSignatureTest.store("alice"));
        String alice = "O=Valmeren Test,CN=alice", ca = "O=Valmeren Test,CN=Test CA";

        assertEquals(alice, store.getCertificateBySubject(alice).getSubject());
        assertEquals(alice, store.getCertificateByIssuer(ca).getSubject());
        assertEquals(XMLSecKey.XMLSEC_KEY_RSA_PRIVATE, store.getKeyBySubject(alice).getKeyType());
        // The store holds no CA private key, so the CA subject gives its certificate's public key.
        assertEquals(XMLSecKey.XMLSEC_KEY_RSA_PUBLIC, store.getKeyBySubject(ca).getKeyType());
        assertNull(store.getKeyByIssuer("CN=nobody"));
        assertNull(store.getCertificateBySubject("CN=nobody"));
        // An empty subject is an error, while an unknown subject gives null.
        assertThrows(XMLSecException.class, () -> store.getKeyBySubject(""));

        // Certificates are walked own certificate first, then the CA, then null at the end.
        assertEquals(alice, store.getNextCertificate().getSubject());
        assertEquals(ca, store.getNextCertificate().getSubject());
        assertNull(store.getNextCertificate());
    }
}
