/*
 * Wraps a native key encryptor. getKeyEncryptor creates one for a node handle and keeps that
 * node's document, and encrypt hands Java key objects to the native side. The static decrypt turns
 * a decrypted native key handle into a DSA, RSA or symmetric key wrapper, chosen by the type the
 * native side reports. The native encryptor is released in finalize.
 */
package com.valmeren.xml.security;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

/**
 * Objects of type XMLSecKeyEncryptor are responsible for encrypting keys 
 * with another key, and for decrypting encrypted keys.
 */
public class XMLSecKeyEncryptor {

	private native void deleteKeyEncryptor(long hKeyEncryptor);
	private static native long getNativeKeyEncryptor(int encTemplate);
	private native int encryptNative (long keyEncryptorHandle, XMLSecKey keyToBeEncrypted, 
			XMLSecKey keyEncrypter,XMLSecKeyInfoTag tag);
	private static native long decryptNative(int encNode, long dstKeyHandle, Object dstKey);
	private static native int getKeyTypeNative(long keyHandle);
	static {
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;
	private Document document;
	
	private XMLSecKeyEncryptor(long nativeInstance) {
		this.nativeInstance = nativeInstance;
	}
	
	public static XMLSecKeyEncryptor getKeyEncryptor(int nodeHandle) throws XMLSecException {
		XMLSecKeyEncryptor encryptor = null;
		// The document is looked up before the native encryptor is created. When the native call
		// returns 0, the method returns null and the document is not kept.
		Document doc = Node.getDocument(nodeHandle);

		long hNativeHandle = getNativeKeyEncryptor(nodeHandle);
		if (hNativeHandle != 0) {
			encryptor = new XMLSecKeyEncryptor(hNativeHandle);
			encryptor.document = doc;
		}
		
		return encryptor;
	}
	
	public int encrypt(XMLSecKey keyToBeEncrypted, XMLSecKey keyEncrypter, 
			XMLSecKeyInfoTag tag) throws XMLSecException {
		
		// Unlike decrypt, this passes the key and tag objects themselves rather than their
		// handles, and returns the native result unchanged.
		return encryptNative(nativeInstance, keyToBeEncrypted, keyEncrypter, tag);
	}
	
	public static XMLSecKey decrypt(int encryptedDataNode, XMLSecKey dstKey) throws XMLSecException {
		long keyHandle = 0;
		// dstKey may be null, in which case handle 0 is passed along with the null object.
		if (dstKey != null) {
			keyHandle = dstKey.getNativeHandle();
		}
		long decKeyHandle = decryptNative(encryptedDataNode, keyHandle, dstKey);
		if(decKeyHandle != 0){
			int type = getKeyTypeNative(decKeyHandle);
			// For example, type 5 (RSA private) gives an XMLSecRSAKey. Types outside these cases,
			// such as HMAC or none, leave the switch and reach the final null return.
			switch (type) {
				case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC :
				case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE :
				case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
					return new XMLSecDSAKey(decKeyHandle, null);
				case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC :
				case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE :
				case XMLSecKey.XMLSEC_KEY_RSA_PAIR :
					return new XMLSecRSAKey(decKeyHandle, null);
				case XMLSecKey.XMLSEC_KEY_SYMMETRIC :
					return new XMLSecSymmetricKey(decKeyHandle);
			}
		}else{
			return null;
		}
		return null;
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		if (nativeInstance != 0) {
			deleteKeyEncryptor(nativeInstance);
		}
		super.finalize();
	}
}
