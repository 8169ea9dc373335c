/*
 * Wraps a native key handle supplied by the caller. It reads the key type and raw key bytes
 * through the native library and frees the handle at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecSymmetricKey extends XMLSecKey {

	private static boolean init = false;
    private long nativeInstance = 0;
	
	static
	{
		initialize();
	}

    static synchronized void initialize() {
        if (init)
            return;

        System.loadLibrary("xmlForJava");
        init = true;
    }
	
	/**
	 * Unlike the certificate and RSA key wrappers, this class has no parent field. Finalization
	 * therefore deletes any non-zero handle it was given, so the handle passes into this object's
	 * keeping.
	 */
	public XMLSecSymmetricKey(long keyValue)
    {
        this.nativeInstance = keyValue;
    }


	private native int getKeyTypeNative(long handle);
	public int getKeyType() throws XMLSecException {
		return getKeyTypeNative( nativeInstance );
	}
	
	private native byte[] getKeyNative(long handle);
	public byte[] getKey() throws XMLSecException {
		return getKeyNative( nativeInstance );
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteSymmetricKey(long handle);
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteSymmetricKey( nativeInstance );
        }
        super.finalize();
    }
	
}
