/*
 * Wraps a native key-value entry built from the key held by an RSA or DSA key-info object. Each
 * factory takes the key's native handle and asks the native library for a new entry. A non-zero
 * result is wrapped together with the Java key, and any other outcome gives null. The native entry
 * is freed at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecKeyValue extends XMLSecKeyInfo {

	private static boolean init = false;
	private XMLSecKey key = null;
    /**
     * Zero means no native entry; finalize deletes only a non-zero handle.
     */
    private long nativeInstance = 0;

	static
	{
		initialize();
	}
	
	/**
	 * Being synchronized makes the check and the set one atomic step, so this class loads the
	 * library at most once even if several threads call in.
	 */
	static synchronized void initialize() {
        if (init)
            return;

        System.loadLibrary("xmlForJava");
        init = true;
    }
	
	private XMLSecKeyValue( XMLSecKey key, long nativeInstance )
    {
		this.key = key;
        this.nativeInstance = nativeInstance;
    }

	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative( nativeInstance );
	}
	private static native int getKeyInfoTagTypeNative(long handle);
	
	/**
	 * Returns null when the info object is null, holds no key, or the native call yields zero. A
	 * non-null result holds the key object as well as the native handle.
	 */
	public static XMLSecKeyValue getKeyValueInstance( XMLSecRSAKeyInfo rsaKeyInfo ) throws XMLSecException {
		long keyValueNative = 0;
		XMLSecRSAKey rsaKey = null;
		if (rsaKeyInfo != null ) {
			rsaKey = rsaKeyInfo.getRSAKey();
		}
		if (rsaKey != null) {
			keyValueNative = getKeyValueInstanceNative0( rsaKey.getNativeHandle() );
		}
		if (keyValueNative != 0) {
			return new XMLSecKeyValue( rsaKey, keyValueNative );
		}
		return null;
	}
	private static native long getKeyValueInstanceNative0(long rsaKeyHandle );
	
	public static XMLSecKeyValue getKeyValueInstance( XMLSecDSAKeyInfo dsaKeyInfo ) throws XMLSecException {
		long keyValueNative = 0;
		XMLSecDSAKey dsaKey = null;
		if (dsaKeyInfo != null ) {
			dsaKey = dsaKeyInfo.getDSAKey();
		}
		if (dsaKey != null) {
			keyValueNative = getKeyValueInstanceNative1( dsaKey.getNativeHandle() );
		}
		if (keyValueNative != 0) {
			return new XMLSecKeyValue( dsaKey, keyValueNative );
		}
		return null;
	}
	private static native long getKeyValueInstanceNative1(long dsaKeyHandle );

	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteKeyValue(long handle);
	
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteKeyValue( nativeInstance );
        }
        super.finalize();
    }
}
