package com.valmeren.xml.security;

/**
 * Objects of type XMLSecKeyInfoTag represent <KeyInfo> tag within the <Signature>
 * in a signed XML document, or within the <EncryptedKey> in an encrypted XML document.
 */
public class XMLSecKeyInfoTag extends XMLSecKeyInfo {
	
	static {
		// Runs the crypto engine setup once, when the class loads, before any native method here
		// can be called.
		XMLSecCryptoEngine.initialize();
	}
	
	/* Creates a new instance of KeyInfo struct.
	 * id - an attribute of the <KeyInfo> tag. Represents the id for <KeyInfo> tag.
	 */
	private static native long getKeyInfoTagInstanceNative(String id);
	
	private native int getKeyInfoTagTypeNative(long hKeyInfoTag);
	
	/* Adds KeyName element to KeyInfo structure.
	 * keyInfoTag - an instance of KeyInfo.
	 * keyName - an instance of KeyName.
	 */
	private native void addKeyInfoContentNative0(long keyInfoTagHandle, long keyNameHandle);
	
	/* Adds KeyValue element to KeyInfo structure.
	 * keyInfoTag - an instance of KeyInfo.
	 * keyValue - an instance of KeyValue.
	 */
	private native void addKeyInfoContentNative1(long keyInfoTagHandle, long keyValueHandle);
	
	/* Adds RetrievalMethod element to KeyInfo structure.
	 * keyInfoTag - an instance of KeyInfo.
	 * retrievalMethod - an instance of RetrievalMethod.
	 */
	private native void addKeyInfoContentNative2(long keyInfoTagHandle, long retrievalMethodHandle);
	
	/* Adds X509Data element to KeyInfo structure.
	 * keyInfoTag - an instance of KeyInfo.
	 * x509Data - an instance of X509Data.
	 */
	private native void addKeyInfoContentNative3(long keyInfoTagHandle, long x509DataHandle);
	
	/* Adds any other element not listed above to KeyInfo structure.
	 * keyInfoTag - an instance of KeyInfo.
	 * customKeyInfo - the custom ky info, like PgpData, SPKIData or MgmtData.
	 */
	private native void addKeyInfoContentNative4(long keyInfoTagHandle, long customKeyInfoHandle);
	
	/* Adds EncryptedKey element <EncryptedKey>..</EncryptedKey> to the KeyInfo
	 * structure.
	 * keyInfoTag - an instance of KeyInfo.
	 * encKeyInfoTag - an instance of EncryptedKey.
	 */
	private native void addKeyInfoContentNative5(long keyInfoTagHandle,
			long encKeyInfoTagHandle);
	
	private native void deleteKeyInfoTag(long keyInfoTagHandle);
	
	private final long nativeInstance;
	
	private XMLSecKeyInfoTag(long nativeInstance) {
		this.nativeInstance = nativeInstance;
	}
	
	/**
	 * The id is handed to native code as given. Returns null instead of throwing when native
	 * creation yields 0.
	 */
	public static XMLSecKeyInfoTag getKeyInfoTagInstance(String id) throws XMLSecException {
		long nativeInstance = getKeyInfoTagInstanceNative(id);
		if (nativeInstance != 0) {
			return new XMLSecKeyInfoTag(nativeInstance);
		} else {
			return null;
		}
	}
	
	@Override
	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative(nativeInstance);
	}
	
	/**
	 * A null argument reaches native code as handle 0 and leaves the Java chain unchanged. Linking
	 * the wrapper into the chain keeps it reachable, so its finalizer cannot delete a native
	 * element this tag still refers to.
	 */
	public void addKeyInfoContent(XMLSecKeyName xmlSecKeyName) throws XMLSecException {
		long keyNameHandle = 0;
		if (xmlSecKeyName != null) {
			keyNameHandle = xmlSecKeyName.getNativeHandle();
		}
		addKeyInfoContentNative0(nativeInstance, keyNameHandle);
		addNextKeyInfo(xmlSecKeyName);
	}
	
	/**
	 * Same pattern as the KeyName overload: native add first, then link the wrapper to keep it
	 * alive.
	 */
	public void addKeyInfoContent(XMLSecKeyValue xmlSecKeyValue) throws XMLSecException {
		long keyValueHandle = 0;
		if (xmlSecKeyValue != null) {
			keyValueHandle = xmlSecKeyValue.getNativeHandle();
		}
		addKeyInfoContentNative1(nativeInstance, keyValueHandle);
		addNextKeyInfo(xmlSecKeyValue);
	}
	
	/**
	 * Same pattern as the KeyName overload, for a RetrievalMethod element.
	 */
	public void addKeyInfoContent(XMLSecRetrievalMethod xmlSecRetrievalMethod) throws XMLSecException {
		long retrievalMethodHandle = 0;
		if (xmlSecRetrievalMethod != null) {
			retrievalMethodHandle = xmlSecRetrievalMethod.getNativeHandle();
		}
		addKeyInfoContentNative2(nativeInstance, retrievalMethodHandle);
		addNextKeyInfo(xmlSecRetrievalMethod);
	}
	
	/**
	 * Same pattern as the KeyName overload, for an X509Data element.
	 */
	public void addKeyInfoContent(XMLSecX509Data xmlSecX509Data) throws XMLSecException {
		long x509DataHandle = 0;
		if (xmlSecX509Data != null) {
			x509DataHandle = xmlSecX509Data.getNativeHandle();
		}
		addKeyInfoContentNative3(nativeInstance, x509DataHandle);
		addNextKeyInfo(xmlSecX509Data);
	}
	
	/**
	 * Same pattern as the KeyName overload, for PGPData, SPKIData, MgmtData or other custom
	 * content.
	 */
	public void addKeyInfoContent(XMLSecCustomKeyInfo customKeyInfo) throws XMLSecException {
		long customKeyInfoHandle = 0;
		if (customKeyInfo != null) {
			customKeyInfoHandle = customKeyInfo.getNativeHandle();
		}
		addKeyInfoContentNative4(nativeInstance, customKeyInfoHandle);
		addNextKeyInfo(customKeyInfo);
	}
	
	/**
	 * Same pattern as the KeyName overload, for an EncryptedKey element.
	 */
	public void addKeyInfoContent(XMLSecEncKeyInfo encKeyInfo) throws XMLSecException {
		long encKeyInfoHandle = 0;
		if (encKeyInfo != null) {
			encKeyInfoHandle = encKeyInfo.getNativeHandle();
		}
		addKeyInfoContentNative5(nativeInstance, encKeyInfoHandle);
		addNextKeyInfo(encKeyInfo);
	}

	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		// The native tag is deleted once, here; handle 0 is never passed to deleteKeyInfoTag.
		if (nativeInstance != 0) {
			deleteKeyInfoTag(nativeInstance);
		}
		super.finalize();
	}
}
