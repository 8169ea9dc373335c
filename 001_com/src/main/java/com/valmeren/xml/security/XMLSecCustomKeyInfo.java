package com.valmeren.xml.security;

/**
 * Objects of type XMLSecCustomKeyInfo represent key info content not covered by the
 * other key info classes, like PgpData, SPKIData or MgmtData: a copy of a given element
 * is placed into the <KeyInfo> or <X509Data> tag.
 */
public class XMLSecCustomKeyInfo extends XMLSecKeyInfo {
	
	static {
		// Loads the native library before any native method of this class can run.
		XMLSecCryptoEngine.initialize();
	}
	
	/* Creates a new instance holding a copy of the given node.
	 */
	private static native long getCustomKeyInfoInstanceNative(int node);
	
	private native void deleteCustomKeyInfo(long hCustomKeyInfo);
	
	private final long nativeInstance;
	
	private XMLSecCustomKeyInfo(long nativeInstance) {
		this.nativeInstance = nativeInstance;
	}
	
	public static XMLSecCustomKeyInfo getCustomKeyInfoInstance(int node) throws XMLSecException {
		long nativeInstance = getCustomKeyInfoInstanceNative(node);
		// A zero handle gives null instead of an instance, so every instance holds a non-zero
		// handle.
		if (nativeInstance != 0) {
			return new XMLSecCustomKeyInfo(nativeInstance);
		} else {
			return null;
		}
	}
	
	@Override
	public int getKeyInfoTagType() throws XMLSecException {
		return XMLSEC_CUSTOM_TAG;
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		// This object owns its native copy and frees it when finalized; the zero check mirrors the
		// factory.
		if (nativeInstance != 0) {
			deleteCustomKeyInfo(nativeInstance);
		}
		super.finalize();
	}
}
