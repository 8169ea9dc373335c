package com.valmeren.xml.security;

/**
 * Objects of type XMLSecEncKeyInfo represents the <EncryptedKey> tag within the
 * <KeyInfo> tag of an encrypted XML document. It's responsible for encrypting the
 * symmetric key that was used to encrypt the target data using the public key of
 * the recipient, and is added to the <KeyInfo> tag of the encrypted XML document.
 * 
 */
public class XMLSecEncKeyInfo extends XMLSecKeyInfo {
	
	static {
		// Runs the crypto engine setup once, when the class loads, before any native method here
		// can be called.
		XMLSecCryptoEngine.initialize();
	}
	
	/* Encrypts a key using the given XMLSecKeyEncryptor and encryption key,
	 * and adds it to the given <KeyInfo> element.
	 * The parameters are:
	 * keyEncrypter - the native handle of the key encryptor.
	 * keyToBeEncrypted - the key to be encrypted.
	 * encKey - the key used to encrypt keyToBeEncrypted.
	 * keyInfoTag - the <KeyInfo> tag of the encrypted key.
	 */
	private static native long getEncryptedKeyInfoNative(long keyEncrypter, long keyToBeEncrypted, 
			long encKey, long keyInfoTag);
	
	private native int getKeyInfoTagTypeNative(long hEncKeyInfo);
	
	/* Delete the instance of XMLSecEncKeyInfo.
	 */
	private native void deleteEncKeyInfo(long hEncKeyInfo);
	
	/**
	 * Zero means no native object; finalize skips deletion in that case.
	 */
	private final long nativeInstance;
	/**
	 * Holding the input wrappers keeps them reachable, so their finalizers cannot delete native
	 * objects this instance was built from while it exists.
	 */
	private final XMLSecKeyEncryptor keyEncryptor;
	private final XMLSecKey keyToBeEncrypted;
	private final XMLSecKey encKey;
	private final XMLSecKeyInfoTag keyInfoTag;
	
	private XMLSecEncKeyInfo(long nativeInstance, XMLSecKeyEncryptor keyEncryptor,
			XMLSecKey keyToBeEncrypted, XMLSecKey encKey, XMLSecKeyInfoTag keyInfoTag) {
		this.nativeInstance = nativeInstance;
		this.keyEncryptor = keyEncryptor;
		this.keyToBeEncrypted = keyToBeEncrypted;
		this.encKey = encKey;
		this.keyInfoTag = keyInfoTag;
	}
	
	/**
	 * A null argument is passed to native code as handle 0. Returns null instead of throwing when
	 * the native call yields 0.
	 */
	public static XMLSecEncKeyInfo getEncryptedKeyInfo(XMLSecKeyEncryptor keyEncryptor,
			XMLSecKey keyToBeEncrypted, XMLSecKey encKey, XMLSecKeyInfoTag keyInfoTag) 
			throws XMLSecException {
		long keyEncryptorHanlde = 0;
		long keyHandle = 0;
		long keyInfoTagHandle = 0;
		long encKeyHandle = 0;
		
		if (keyEncryptor != null) {
			keyEncryptorHanlde = keyEncryptor.getNativeHandle();
		}
		if (keyToBeEncrypted != null) {
			keyHandle = keyToBeEncrypted.getNativeHandle();
		}
		if (keyInfoTag != null) {
			keyInfoTagHandle = keyInfoTag.getNativeHandle();
		}
		if (encKey != null) {
			encKeyHandle = encKey.getNativeHandle();
		}
		
		long hNativeHandle = getEncryptedKeyInfoNative(keyEncryptorHanlde, 
				keyHandle, encKeyHandle, keyInfoTagHandle);
	
		if (hNativeHandle != 0) {
			return new XMLSecEncKeyInfo(hNativeHandle, keyEncryptor, 
					keyToBeEncrypted, encKey, keyInfoTag);
		} else{
			return null;
		}
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative(nativeInstance);
	}

	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		// The native object is deleted once, here; handle 0 is never passed to deleteEncKeyInfo.
		if (nativeInstance != 0) {
			deleteEncKeyInfo(nativeInstance);
		}
		super.finalize();
	}
}
