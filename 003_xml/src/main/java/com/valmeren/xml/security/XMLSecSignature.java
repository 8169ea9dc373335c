/*
 * Signs and verifies XML signatures through a native library. An instance wraps a native signature
 * object made for one canonicalization and released at finalization. The two sign overloads differ
 * only in whether the target is named by a URI string or by an int node. They pass the key,
 * key-info tag and data object to native code as Java objects. The static verify overloads split
 * the same way and need no instance.
 */
package com.valmeren.xml.security;

public class XMLSecSignature {
	
	static boolean init = false;
    private long nativeInstance = 0;
	
	static {
		initialize();
	}

    static synchronized void initialize() {
        if (init)
            return;

        System.loadLibrary("xmlForJava");
        init = true;
    }
	
	private native long getInstance(int transform);
	private native void deleteSignature(long handle);
	private native int sign0(long handle, int canorIdx, XMLSecKey key, XMLSecKeyInfoTag signatureTag, XMLSecDataObject dataObj, String URI );
	private native int sign1(long handle, int canorIdx, XMLSecKey key, XMLSecKeyInfoTag signatureTag, XMLSecDataObject dataObj, int node );

	/**
	 * Gets the key both as a raw handle and as the Java object; a null key arrives as handle 0
	 * together with a null object.
	 */
	private static native boolean verifyXmlSignature0( int type, long key, String uri, Object keyObj );
	private static native boolean verifyXmlSignature1( int type, long key, int signatureNode, Object keyObj );
	
	/**
	 * Creates a signature object for the given canonicalization.
	 * */
	public XMLSecSignature( int canonicalization ) {
        this.nativeInstance = getInstance( canonicalization );
    }
	
	/**
	 * A null key is not rejected here: it becomes handle 0 with a null key object, and the native
	 * check decides the outcome.
	 */
	public static boolean verifyXmlSignature( int type, XMLSecKey xmlSecKey, String signatureURI) throws XMLSecException{
    	long nativeInstance = 0;
		if ( xmlSecKey != null ) {
			nativeInstance = xmlSecKey.getNativeHandle();
		}
		return verifyXmlSignature0( type, nativeInstance, signatureURI, xmlSecKey );
	}

	public static boolean verifyXmlSignature( int type, XMLSecKey xmlSecKey, int signatureNode) throws XMLSecException{
    	long nativeInstance = 0;
		if ( xmlSecKey != null ) {
			nativeInstance = xmlSecKey.getNativeHandle();
		}
		return verifyXmlSignature1( type, nativeInstance, signatureNode, xmlSecKey );
	}
	
	public int sign( int transform, XMLSecKey key, XMLSecKeyInfoTag signatureTag, XMLSecDataObject dataObj, String URI) throws XMLSecException {
		long signatureNative = 0;
		long keyNative = 0;
		long signatureKeyNative = 0;
		// Only this instance's handle is resolved in Java. The key, tag and data object reach
		// native code as objects, and the transform argument goes to the canonicalization index
		// parameter.
		return sign0( nativeInstance, transform, key, signatureTag, dataObj, URI );
	}

	public int sign( int transform, XMLSecKey key, XMLSecKeyInfoTag signatureTag, XMLSecDataObject dataObj, int signature) throws XMLSecException {
		long signatureNative = 0;
		long keyNative = 0;
		long signatureKeyNative = 0;
		return sign1( nativeInstance, transform, key, signatureTag, dataObj, signature );
	}
	
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteSignature( nativeInstance );
        }
        super.finalize();
    }
	
}
