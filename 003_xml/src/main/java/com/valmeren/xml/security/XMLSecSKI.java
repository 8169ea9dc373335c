/*
 * Wraps a native key-info entry built from a byte array. The factory returns null for a null array
 * or a zero native handle, and the handle is freed at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecSKI extends XMLSecKeyInfo {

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

    private XMLSecSKI(long nativeInstance)
    {
        this.nativeInstance = nativeInstance;
    }
	
	private static native long getSKIInstanceNative(byte[] skiData, int len );
	public static XMLSecSKI getSKIInstance( byte[] skiData ) throws XMLSecException {
		if ( skiData!=null ) {
			// The length goes along with the array so the native call knows how many bytes to
			// read. An empty array passes length 0, and it is the native result that decides
			// whether null comes back.
			long skiNative = getSKIInstanceNative( skiData, skiData.length );
			if( skiNative != 0 ) {
				return new XMLSecSKI( skiNative );
			}
		}
		return null;
	}
	
	private native int getKeyInfoTagTypeNative(long handle);
	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative( nativeInstance );
	}

	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteSKI(long handle);
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteSKI( nativeInstance );
        }
        super.finalize();
    }

}
