package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

class XMLSecKeyEncryptorTest
{
    static final String TEMPLATE = "<xenc:EncryptedKey xmlns:xenc='http://www.w3.org/2001/04/xmlenc#'>"
        + "<xenc:EncryptionMethod Algorithm='http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p'/>"
        + "<xenc:CipherData><xenc:CipherValue/></xenc:CipherData></xenc:EncryptedKey>";
    /**
     * Sixteen ASCII characters give 16 bytes, a 128-bit AES key.
     */
    static final byte[] AES = "0123456789abcdef".getBytes();

    @Test
    void encryptsAndDecryptsKey() throws Exception
    {
        XMLSecPKCS12 alice = XMLSecSignatureTest.store("alice");
        int template = new Document().parseString(TEMPLATE);
        XMLSecKeyInfoTag keyInfo = XMLSecKeyInfoTag.getKeyInfoTagInstance(null);
        keyInfo.addKeyInfoContent(XMLSecKeyName.getKeyNameInstance("alice"));

        int encrypted = XMLSecKeyEncryptor.getKeyEncryptor(template)
            .encrypt(XMLSecCryptoEngine.getSymmetricKey(AES), alice.getX509Certificate().getPublicKey(), keyInfo);
        // encrypt fills the template in place and returns the same node handle.
        assertEquals(template, encrypted);
        String xml = Node.writeToString(encrypted, false);
        // The empty CipherValue must have been replaced by the wrapped key, and the KeyInfo is
        // written into the template.
        assertTrue(xml.contains("<KeyName>alice</KeyName>") && !xml.contains("<xenc:CipherValue/>"), xml);

        XMLSecKey key = XMLSecKeyEncryptor.decrypt(encrypted, alice);
        assertEquals(XMLSecKey.XMLSEC_KEY_SYMMETRIC, key.getKeyType());
        assertArrayEquals(AES, ((XMLSecSymmetricKey) key).getKey());
        // Only alice's private key unwraps a key encrypted to her certificate's public key.
        assertThrows(XMLSecException.class, () -> XMLSecKeyEncryptor.decrypt(encrypted, XMLSecSignatureTest.store("bob")));
        // A template that is not an EncryptedKey is rejected when the encryptor is created.
        assertThrows(XMLSecException.class, () -> XMLSecKeyEncryptor.getKeyEncryptor(new Document().parseString("<key/>")));
    }
}
