package com.valmeren.xml.security;

/**
 * Objects of type XMLSecKeyName represent <KeyName> tag within the <KeyInfo>
 * tag in a XML document. It will ,typically, contain a string which can be 
 * used to retrieve the corresponding public key.
 */
public class XMLSecKeyName extends XMLSecKeyInfo {
	
	static {
		XMLSecCryptoEngine.initialize();
	}
	
	/**
	 * Creates a new XMLSecKeyName instance with the given String object as an attribute.
	 */
	private static native long getKeyNameInstanceNative(String keyName);
	
	private native int getKeyInfoTagTypeNative(long hKeyName);
	
	/* Deletes the given instance of XMLSecKeyName
	 */
	private native void deleteKeyName(long hKeyName);
	
	private final long nativeInstance;
	
	private XMLSecKeyName(long nativeInstance) {
		this.nativeInstance = nativeInstance;
	}

	/**
	 * The name string is handed to native code as given. Returns null instead of throwing when
	 * native creation yields 0.
	 */
	public static XMLSecKeyName getKeyNameInstance(String keyName) throws XMLSecException {
		long nativeInstance = getKeyNameInstanceNative(keyName);
		if (nativeInstance != 0) {
			return new XMLSecKeyName(nativeInstance);
		} else {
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
		// The native name is deleted once, here; handle 0 is never passed to deleteKeyName.
		if (nativeInstance != 0) {
			deleteKeyName(nativeInstance);
		}
		super.finalize();
	}
}
