package com.valmeren.xml.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

class XMLSecSignatureTest
{
    /**
     * A missing resource gives a null stream, so the test fails with a NullPointerException.
     */
    static byte[] resource(String name) throws IOException
    {
        try (InputStream in = XMLSecSignatureTest.class.getResourceAsStream(name))
        {
            return in.readAllBytes();
        }
    }

    /**
     * All test stores share the password "secret".
     */
    static XMLSecPKCS12 store(String user) throws Exception
    {
        return XMLSecCryptoEngine.getPKCS12(resource(user + ".p12"), "secret");
    }

    @Test
    void signsWithPKCS12KeyAndVerifies() throws Exception
    {
        XMLSecPKCS12 alice = store("alice");
        XMLSecX509Certificate cert = alice.getX509Certificate();
        int msg = new Document().parseString("<order Id='o1'><item>book</item></order>");

        XMLSecKeyInfoTag keyInfo = XMLSecKeyInfoTag.getKeyInfoTagInstance("ki");
        keyInfo.addKeyInfoContent(XMLSecKeyName.getKeyNameInstance("alice"));
        keyInfo.addKeyInfoContent(XMLSecKeyValue.getKeyValueInstance(
            XMLSecRSAKeyInfo.getRSAKeyInfoInstance((XMLSecRSAKey) cert.getPublicKey())));
        XMLSecX509Data x509 = XMLSecX509Data.getX509DataInstance();
        x509.addX509Certificate(cert);
        x509.addSubjectName(XMLSecSubjectName.getSubjectNameInstance(cert.getSubject()));
        // 0x1001 is 4097, which is the serial number expected in the output below.
        x509.addX509IssuerSerial(XMLSecX509IssuerSerial.getX509IssuerSerialInstance(cert.getIssuer(), 0x1001));
        keyInfo.addKeyInfoContent(x509);
        keyInfo.addKeyInfoContent(XMLSecRetrievalMethod.getRetrievalMethodInstance("#alice-cert"));
        XMLSecDataObject note = XMLSecDataObject.getTextDataObject("signed note", null, "text/plain", null);

        // The reference points at the message's Id "o1" and the signature is added as a child of
        // the message.
        int sig = new XMLSecSignature(msg).sign(msg, alice.getPrivateKey(), keyInfo, note, (String) null);
        assertEquals(msg, Node.getParent(sig));
        String xml = Node.writeToString(msg, false);
        for (String part : new String[] { "<ds:Reference URI=\"#o1\">", "<ds:KeyInfo Id=\"ki\">",
            "<ds:KeyName>alice</ds:KeyName>", "<ds:Modulus>", "<ds:X509Certificate>", "<ds:X509SubjectName>" + cert.getSubject(),
            "<ds:X509SerialNumber>4097</ds:X509SerialNumber>", "<ds:RetrievalMethod URI=\"#alice-cert\"/>",
            ">signed note</ds:Object>" })
            assertTrue(xml.contains(part), part);

        // with the store (its certificate's key), with the key in <KeyInfo>, and written and read back
        assertTrue(XMLSecSignature.verifyXmlSignature(sig, alice, (String) null));
        // With no key given, the key is taken from the KeyInfo written into the signature.
        assertTrue(XMLSecSignature.verifyXmlSignature(sig, null, 0));
        // The written text is read back with its whitespace kept as written.
        int copy = new Document().parseStringByPreserveSpace(xml);
        assertTrue(XMLSecSignature.verifyXmlSignature(Node.getElement(copy, "ds:Signature"), cert.getPublicKey(), (String) null));
        // another key, a changed message
        assertFalse(XMLSecSignature.verifyXmlSignature(sig, store("bob"), (String) null));
        // Changing signed content breaks the digest, so verification gives false instead of
        // throwing.
        Node.setData(Node.getElement(msg, "item"), "car");
        assertFalse(XMLSecSignature.verifyXmlSignature(sig, alice, (String) null));
    }

    @Test
    void signsSecurityTokenAndWholeTreeWithSymmetricKey() throws Exception
    {
        XMLSecSymmetricKey key = XMLSecCryptoEngine.getSymmetricKey("0123456789abcdef".getBytes());
        int root = new Document().parseString("<env><token id='t1'>ticket</token><body/></env>");
        int body = Node.getElement(root, "body");
        // The body has no Id, so it is referenced as the whole document with URI="", and the token
        // is an extra reference by its id.
        int sig = new XMLSecSignature(body).sign(body, key, null, null, Node.getElement(root, "token"));
        String xml = Node.writeToString(sig, false);
        // A symmetric key signs with HMAC-SHA256.
        assertTrue(xml.contains("hmac-sha256") && xml.contains("URI=\"\"") && xml.contains("URI=\"#t1\""), xml);
        assertTrue(XMLSecSignature.verifyXmlSignature(sig, key, 0));
        // The token is covered by its own reference, so changing it fails verification.
        Node.setData(Node.getElement(root, "token"), "forged");
        assertFalse(XMLSecSignature.verifyXmlSignature(sig, key, 0));
    }

    @Test
    void rejectsPublicKeysAndMalformedSignatures() throws Exception
    {
        XMLSecPKCS12 alice = store("alice");
        int msg = new Document().parseString("<order/>");
        XMLSecSignature signature = new XMLSecSignature(msg);
        // Signing needs a private or symmetric key; a public key is rejected.
        assertThrows(XMLSecException.class, () -> signature.sign(msg, alice.getX509Certificate().getPublicKey(), null, null, (String) null));
        // An element that is not a signature is an error, not a false result.
        assertThrows(XMLSecException.class, () -> XMLSecSignature.verifyXmlSignature(msg, alice, (String) null));

        // The store itself is accepted as the signing key.
        int sig = signature.sign(msg, alice, null, null, (String) null);
        Node.delete(sig, Node.getElement(sig, "ds:SignedInfo"));
        // A signature without SignedInfo cannot be checked at all, so it throws instead of
        // returning false.
        assertThrows(XMLSecException.class, () -> XMLSecSignature.verifyXmlSignature(sig, alice, (String) null));
        assertThrows(XMLSecException.class, () -> XMLSecCryptoEngine.getPKCS12(resource("alice.p12"), "wrong"));
        // A PEM certificate is not a PKCS#12 store.
        assertThrows(XMLSecException.class, () -> XMLSecCryptoEngine.getPKCS12(resource("alice.pem"), "secret"));
    }
}
