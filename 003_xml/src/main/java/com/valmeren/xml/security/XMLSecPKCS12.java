/*
 * Wraps a native key container and reads its private key, certificate, CA certificates and
 * serialized store through native calls on the container's handle. The RSA keys and the
 * certificate it hands out get this container as their parent, so their finalizers skip native
 * deletion. The container frees its own handle when finalized. Certificates added to the store are
 * also linked into a Java-side chain headed by certChain.
 */
package com.valmeren.xml.security;

public class XMLSecPKCS12 extends XMLSecKey {

	private static boolean init = false;
	/**
	 * Head of the Java chain of certificates added through addCertificateToStore; the first one
	 * added becomes the head and later ones are appended behind it.
	 */
	private XMLSecX509Certificate certChain;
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
	
	XMLSecPKCS12( long nativeInstance )
    {
        this.nativeInstance = nativeInstance;
    }
	
	private native long getPrivateKeyNative(long handle);
	/**
	 * Looks up the key type of the returned handle. Codes 1 to 3 give a DSA key and 4 to 6 give an
	 * RSA key, each parented to this container. A zero handle or any other code gives null.
	 */
	public XMLSecKey getPrivateKey() throws XMLSecException {
		long keyNative = getPrivateKeyNative( nativeInstance );
		if (keyNative != 0) {
			switch (getKeyTypeNative( keyNative )) {
				// DSA key types
				case 1:
				case 2:
				case 3:
					return (XMLSecKey) (new XMLSecDSAKey( keyNative, this ));
				// RSA key types
				case 4:
				case 5:
				case 6:
					return (XMLSecKey) (new XMLSecRSAKey( keyNative, this ));
			}
		}
		return null;
	}
	
	private native long getX509CertificateNative(long handle);
	public XMLSecX509Certificate getX509Certificate() throws XMLSecException {
		long x509Native = getX509CertificateNative( nativeInstance );
		if (x509Native != 0) {
			return new XMLSecX509Certificate( x509Native, this );
		}
		return null;
	}
	
	private native int getKeyTypeNative(long handle);
	public int getKeyType() throws XMLSecException {
		return getKeyTypeNative( nativeInstance );
	}
	
	private native byte[] getStoreNative(long nativeInstance, String storeType );
	public byte[] getStore( String storeType ) throws XMLSecException {
		return getStoreNative( nativeInstance, storeType );
	}
	
	private native void addCertificateToStoreNative(long handle, long certHandle, String alias, Object cert );
	public void addCertificateToStore( XMLSecX509Certificate cert, String alias) throws XMLSecException {
		// The native call runs for every call, including repeats. The chain then skips any
		// certificate already in it, compared by identity, so adding A, B and then A again leaves
		// the chain as A then B.
		addCertificateToStoreNative( nativeInstance, cert.getNativeHandle(), alias, cert );
		if ( null==certChain ) {
			certChain = cert;
		} else if (certChain!=cert) {
			certChain.addNextCertificate(cert);
		}
	}
	
	private native long[] getCACertificatesNative(long handle);
	/**
	 * Returns null rather than an empty array when the native side gives null or no handles. These
	 * certificates have no parent, so each one frees its own handle when finalized.
	 */
	public XMLSecX509Certificate[] getCACertificates() throws XMLSecException {
		long[] nativeArray = getCACertificatesNative( nativeInstance );
		XMLSecX509Certificate[] returnArray = null;
		if ( (nativeArray != null) && ( nativeArray.length>0 )) {
			returnArray = new XMLSecX509Certificate[ nativeArray.length ];
			for(int i=0; i<nativeArray.length; i++) {
				returnArray[i] = new XMLSecX509Certificate(nativeArray[i], null );
			}
		}
		return returnArray;
	}
	
	private native void removeCACertificateNative(long handle, long certHandle, Object cert );
	public void removeCACertificate(XMLSecX509Certificate cert) throws XMLSecException {
		// Only the native store is changed; the Java chain built by addCertificateToStore still
		// holds the certificate.
		removeCACertificateNative( nativeInstance, cert.getNativeHandle(), cert );
	}

	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deletePKCS12(long handle);
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deletePKCS12( nativeInstance );
        }
        super.finalize();
    }
	
}
