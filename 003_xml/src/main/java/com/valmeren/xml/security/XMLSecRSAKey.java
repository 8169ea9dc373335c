/*
 * Wraps a native key handle, reads its key type through the native library, and frees the handle
 * at finalization only when no parent owns it.
 */
package com.valmeren.xml.security;

public class XMLSecRSAKey extends XMLSecKey {

	private static boolean init = false;
    private long nativeInstance = 0;
    /**
     * Non-null when the handle came from a container or certificate. Because this is a strong
     * reference, that owner stays reachable for as long as this key does.
     */
    XMLSecKey parent = null;
	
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
	
	public XMLSecRSAKey( long nativeInstance, XMLSecKey parentKey )
    {
        this.nativeInstance = nativeInstance;
        this.parent = parentKey;
    }

	private native int getKeyTypeNative(long handle);
	public int getKeyType() throws XMLSecException {
		return getKeyTypeNative( nativeInstance );
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteRSAKey(long handle);
	protected void finalize() throws Throwable
    {
        if ( (nativeInstance != 0) && (parent == null) )
        {
            deleteRSAKey( nativeInstance );
        }
        super.finalize();
    }
	
	
}
