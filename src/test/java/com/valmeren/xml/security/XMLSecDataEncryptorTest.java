package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

class XMLSecDataEncryptorTest
{
    @Test
    void encryptsAndDecryptsElementContentAndText() throws Exception
    {
        XMLSecSymmetricKey key = XMLSecCryptoEngine.getSymmetricKey(XMLSecKeyEncryptorTest.AES);
        int order = new Document().parseString("<order><card>1234</card><name>Alice</name></order>");
        XMLSecDataEncryptor aes = XMLSecDataEncryptor.getDataEncryptor(0);

        // With false the whole card element is replaced, so the result sits directly under order.
        int card = aes.encrypt(Node.getElement(order, "card"), key, null, false);
        assertEquals(order, Node.getParent(card));
        int name = Node.getElement(order, "name");
        // With true only the content is encrypted; name itself remains as the parent.
        int content = aes.encrypt(name, key, null, true);
        assertEquals(name, Node.getParent(content));
        String xml = Node.writeToString(order, false);
        assertFalse(xml.contains("1234") || xml.contains("Alice"), xml);

        // Decrypting restores the card element in place and returns it.
        int back = XMLSecDataEncryptor.decrypt(card, key, true);
        assertEquals("1234", Node.getDataElement(order, "card", null));
        assertEquals("card", Node.getName(back));
        assertEquals(name, XMLSecDataEncryptor.decrypt(content, key, true));
        assertEquals("<order><card>1234</card><name>Alice</name></order>", Node.writeToString(order, false));

        int text = XMLSecDataEncryptor.getDataEncryptor(3).encryptData("secret text", XMLSecCryptoEngine.getSymmetricKey(new byte[24]), null);
        assertEquals("secret text", XMLSecDataEncryptor.decryptData(text, XMLSecCryptoEngine.getSymmetricKey(new byte[24])));
        // A 23-byte key cannot decrypt what a 24-byte key encrypted.
        assertThrows(XMLSecException.class, () -> XMLSecDataEncryptor.decryptData(text, XMLSecCryptoEngine.getSymmetricKey(new byte[23])));
    }

    @Test
    void encryptsForRecipientWithEncryptedKey() throws Exception
    {
        XMLSecPKCS12 alice = XMLSecSignatureTest.store("alice");
        XMLSecSymmetricKey key = XMLSecCryptoEngine.getSymmetricKey(new byte[32]);
        XMLSecKeyEncryptor keyEncryptor = XMLSecKeyEncryptor.getKeyEncryptor(new Document().parseString(XMLSecKeyEncryptorTest.TEMPLATE));
        XMLSecKeyInfoTag keyInfo = XMLSecKeyInfoTag.getKeyInfoTagInstance(null);
        keyInfo.addKeyInfoContent(XMLSecEncKeyInfo.getEncryptedKeyInfo(keyEncryptor, key, alice.getX509Certificate().getPublicKey(), null));

        Document doc = new Document();
        int order = doc.parseString("<order><card>1234</card></order>");
        // Encrypting the root replaces it with a parentless node and frees the original tree.
        int encrypted = XMLSecDataEncryptor.getDataEncryptor(2).encrypt(order, key, keyInfo, false);
        assertEquals(0, Node.getParent(encrypted));
        assertFalse(Node.isValidNode(order));
        assertTrue(Node.writeToString(encrypted, false).contains("<xenc:EncryptedKey"));

        // Bob's store holds no key for the encrypted key, so resolution fails.
        assertThrows(XMLSecException.class, () -> XMLSecDataEncryptor.decryptWithKeyResolution(encrypted, XMLSecSignatureTest.store("bob"), true));
        // With false the encrypted node is kept; the result is a new tree in the same document.
        int back = XMLSecDataEncryptor.decryptWithKeyResolution(encrypted, alice, false);
        assertEquals("<order><card>1234</card></order>", Node.writeToString(back, false));
        assertEquals(doc, Node.getDocument(back));
        assertTrue(Node.isValidNode(encrypted));
        assertEquals(0, Node.getParent(encrypted));
    }
}
