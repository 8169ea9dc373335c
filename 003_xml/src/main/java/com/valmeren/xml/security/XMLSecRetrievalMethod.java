/*
 * Wraps a native retrieval-method entry created from a URI string. The factory turns a zero native
 * handle into null, and the handle is freed at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecRetrievalMethod extends XMLSecKeyInfo {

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
    
    private XMLSecRetrievalMethod(long nativeInstance)
    {
        this.nativeInstance = nativeInstance;
    }
    
	private static native long getRetrievalMethodInstanceNative(String uri);
	public static XMLSecRetrievalMethod getRetrievalMethodInstance( String uri ) throws XMLSecException {
		// The URI is passed on unchecked, null included. Any validation happens in native code,
		// and a zero handle is the only failure signal seen here.
		long retrievalMethodObject = getRetrievalMethodInstanceNative( uri );
		if( retrievalMethodObject != 0 ) {
			return new XMLSecRetrievalMethod( retrievalMethodObject );
		} else {
			return null;
		}
	}
	
	private native int getKeyInfoTagTypeNative(long handle);
	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative( nativeInstance );
	}
	
	
	/**
	 * Package-private, so only classes in this package can read the raw handle to pass it to their
	 * own native calls.
	 */
	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteRetrievalMethod(long handle);
	protected void finalize() throws Throwable
    {
        if ( nativeInstance != 0)
        {
            deleteRetrievalMethod( nativeInstance );
        }
        super.finalize();
    }

}
