/*
 * Wraps a native certificate handle and reads its fields, public key and key type through native
 * calls. A certificate made with a parent leaves the handle for that parent to free. One made
 * without a parent frees the handle at finalization. Certificates can also be joined into a singly
 * linked Java chain through addNextCertificate.
 */
package com.valmeren.xml.security;

public class XMLSecX509Certificate extends XMLSecKey {

	private static boolean init = false;
    private long nativeInstance = 0;
    XMLSecKey parent = null;
    /**
     * Next certificate in the Java chain; null marks the end of the chain.
     */
    private XMLSecX509Certificate nextCert;
	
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
	
	XMLSecX509Certificate(long nativeInstance, XMLSecKey parentKey)
    {
        this.nativeInstance = nativeInstance;   
        this.parent = parentKey;
    }
	
	private native long getPublicKeyNative(long handle);
	/**
	 * The key is parented to this certificate, so an RSA key made here skips native deletion and
	 * keeps the certificate reachable. Codes 1 to 3 give a DSA key and 4 to 6 give an RSA key. A
	 * zero handle or any other code gives null.
	 */
	public XMLSecKey getPublicKey() throws XMLSecException {
		long keyNative = getPublicKeyNative( nativeInstance );
		if ( keyNative != 0 ) {
			switch ( getKeyTypeNative( keyNative) ) {
				// DSA key types
				case 1:
				case 2:
				case 3:
					return (XMLSecKey) ( new XMLSecDSAKey( keyNative, this ) );
				// RSA key types
				case 4:
				case 5:
				case 6:
					return (XMLSecKey) ( new XMLSecRSAKey( keyNative, this ) );
			}
		}
		return null;
	}
	
	private native String getIssuerNative(long handle);
	public String getIssuer() throws XMLSecException {
		return getIssuerNative( nativeInstance );
	}
	
	private native String getSubjectNative(long handle);
	public String getSubject() throws XMLSecException {
		return getSubjectNative( nativeInstance );
	}
	
	private native String getSerialNoNative(long handle);
	public String getSerialNo() throws XMLSecException {
		return getSerialNoNative( nativeInstance );
	}
	
	private native String getAliasNative(long handle);
	public String getAlias() throws XMLSecException {
		return getAliasNative( nativeInstance );
	}
	
	private native byte[] getEncodedNative(long handle);
	public byte[] getEncoded() throws XMLSecException {
		return getEncodedNative( nativeInstance );
	}
	
	private native int getKeyTypeNative(long handle);
	public int getKeyType() throws XMLSecException {
		return getKeyTypeNative( nativeInstance );
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteX509Certificate(long handle);
	protected void finalize() throws Throwable
    {
        if ( (nativeInstance != 0) && (parent==null) )
        {
            deleteX509Certificate( nativeInstance );
        }
        super.finalize();
    }

	/**
	 * Recurses to the tail and appends there, stopping early if any later link is the same object.
	 * For a chain A then B, adding B changes nothing, while adding C gives A, B, C. This node
	 * itself is never compared, so the caller checks the head, and the recursion depth grows with
	 * chain length.
	 */
	void addNextCertificate( XMLSecX509Certificate cert ) {
		if (null==nextCert) {
			nextCert = cert;
		} else {
			if (nextCert!=cert) {
				nextCert.addNextCertificate(cert);
			}
		}
	}
    
	
}
