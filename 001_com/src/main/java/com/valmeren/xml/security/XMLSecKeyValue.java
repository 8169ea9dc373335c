/*
 * Builds a KeyValue element from the RSA or DSA key carried by a key info object, using a separate
 * native constructor for each algorithm. Each factory returns null without calling native code
 * when the info or its key is null. It also returns null when the native constructor gives 0. The
 * resulting handle is released in finalize.
 */
package com.valmeren.xml.security;

/**
 * Objects of type XMLSecKeyValue represent a <KeyValue> tag within the <KeyInfo>
 * tag, built from an RSA or DSA key.
 */
public class XMLSecKeyValue extends XMLSecKeyInfo {
	
	/**
	 * Holds the source key so that the key object stays reachable for as long as this value is.
	 */
	private XMLSecKey key = null;
	
	static {
		XMLSecCryptoEngine.initialize();
	}
	
	private static native int getKeyInfoTagTypeNative(long hKeyValue);
	
	/* Create an KeyValue from an RSA key
	 */
	private static native long getKeyValueInstanceNative0(long rsaKeyHandle);
	
	/* Create an KeyValue from an DSA key
	 */
	private static native long getKeyValueInstanceNative1(long dsaKeyHandle);
	
	private native void deleteKeyValue(long keyValueHandle);
	
	private final long nativeInstance;
	
	private XMLSecKeyValue(XMLSecKey key, long nativeInstance) {
		this.key = key;
		this.nativeInstance = nativeInstance;
	}
	
	@Override
	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative(nativeInstance);
	}
	
	public static XMLSecKeyValue getKeyValueInstance(XMLSecRSAKeyInfo rsaKeyInfo) 
		throws XMLSecException {
		
		long nativeInstance = 0;
		XMLSecRSAKey rsaKey = null;
		
		if(rsaKeyInfo != null){
			rsaKey = rsaKeyInfo.getRSAKey();
		}
		
		// A null rsaKeyInfo, or a null key obtained from it, leaves nativeInstance at 0, so the
		// method falls through to return null.
		if(rsaKey != null){
			nativeInstance = getKeyValueInstanceNative0(rsaKey.getNativeHandle());
		}
		
		if(nativeInstance != 0) return new XMLSecKeyValue(rsaKey, nativeInstance);	
		else return null;
	}
	
	public static XMLSecKeyValue getKeyValueInstance(XMLSecDSAKeyInfo dsaKeyInfo) 
		throws XMLSecException {
		
		long nativeInstance = 0;
		XMLSecDSAKey dsaKey = null;
		
		if(dsaKeyInfo != null){
			dsaKey = dsaKeyInfo.getDSAKey();
		}
		
		// DSA counterpart, with the same null rules.
		if(dsaKey != null){
			nativeInstance = getKeyValueInstanceNative1(dsaKey.getNativeHandle());
		}
		
		if(nativeInstance != 0) return new XMLSecKeyValue(dsaKey, nativeInstance);
		else return null;
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		if (nativeInstance != 0) {
			deleteKeyValue(nativeInstance);
		}
		super.finalize();
	}
}
