/*
 * Wraps a native key store handle and answers look-ups by certificate issuer or subject, plus
 * certificate retrieval one at a time through getNextCertificate. Each look-up calls the native
 * store and treats a zero handle as not found, returning null; otherwise it wraps the handle. Key
 * handles are first classified by getKeyTypeNative so that the matching key class is built. The
 * store handle is given at construction and released in finalize.
 */
package com.valmeren.xml.security;

/**
 * Objects of type XMLSecKeyStore represent accessor 
 * methods to retrieve data stored in a particular key
 * store. Object of type XMLSecKeyStore returns keys and 
 * certificates based on issuer and subject names.  
 */
public class XMLSecKeyStore {
	
	static {
		XMLSecCryptoEngine.initialize();
	}
	
	private native void deleteKeyStore(long hKeyStore);
	private native long getKeyByIssuerNative(long hKeyStore, String certIssuer);
	private native long getKeyBySubjectNative(long hKeyStore, String certSubject);
	private native long getCertificateByIssuerNative(long hKeyStore, String certIssuer);
	private native long getCertificateBySubjectNative(long hKeyStore, String certSubject);
	private native long getNextCertificateNative(long hKeyStore);
	private native int getKeyTypeNative(long hKey);
	private final long nativeInstance;
	
	/**
	 * The constructor is package-private, so stores are created inside this package from an
	 * existing native handle, which this object then deletes when it is finalized.
	 */
	XMLSecKeyStore(long nativeInstance) {
		this.nativeInstance = nativeInstance;
	}

	/* Returns an instance of XMLSecKey identified by the 
	 * given certificate issuer parameter.
	 */
	public XMLSecKey getKeyByIssuer(String certIssuer) throws XMLSecException {
		
		// Both null and empty issuer strings are rejected with an exception before any native
		// call, although the message mentions only null.
		if(certIssuer == null || certIssuer.length() == 0)
			throw new XMLSecException("Null value is not allowed for certificate issuer");
		
		long keyHandle = 0;
			
		keyHandle = getKeyByIssuerNative(nativeInstance, certIssuer);
		if(keyHandle != 0) {
			int type = getKeyTypeNative(keyHandle);
			// Public, private and pair types map to one wrapper per algorithm; for example, type 2
			// (DSA private) builds an XMLSecDSAKey. None, HMAC or any unknown code returns null.
			switch (type) {
			case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC :
			case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE :
			case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
				return new XMLSecDSAKey(keyHandle, null);
			case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC :
			case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE :
			case XMLSecKey.XMLSEC_KEY_RSA_PAIR :
				return new XMLSecRSAKey(keyHandle, null);
			case XMLSecKey.XMLSEC_KEY_SYMMETRIC :
				return new XMLSecSymmetricKey(keyHandle);
			default :
				return null;
			}
		}
		else return null;
	}
	
	
	/* Returns an instance of XMLSecKey identified by the 
	 * given certificate subject parameter.
	 */
	public XMLSecKey getKeyBySubject(String certSubject) throws XMLSecException {
		// Same checks and type mapping as getKeyByIssuer, but the native search matches on the
		// certificate subject.
		if(certSubject == null || certSubject.length() == 0)
			throw new XMLSecException("Null value is not allowed for certificate subject");
		
		long keyHandle = 0;
		
		keyHandle = getKeyBySubjectNative(nativeInstance, certSubject);
		if(keyHandle != 0) {
			int type = getKeyTypeNative(keyHandle);
			switch (type) {
			case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC :
			case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE :
			case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
				return new XMLSecDSAKey(keyHandle, null);
			case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC :
			case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE :
			case XMLSecKey.XMLSEC_KEY_RSA_PAIR :
				return new XMLSecRSAKey(keyHandle, null);
			case XMLSecKey.XMLSEC_KEY_SYMMETRIC :
				return new XMLSecSymmetricKey(keyHandle);
			default :
				return null;
			}
		}
		else return null;
	}
	
	public XMLSecX509Certificate getCertificateByIssuer(String certIssuer) throws XMLSecException {
		if(certIssuer == null || certIssuer.length() == 0)
			throw new XMLSecException("Null value is not allowed for certificate issuer");
		
		long certHandle = 0;
		certHandle = getCertificateByIssuerNative(nativeInstance, certIssuer);
		
		// A zero handle means no match and gives null rather than an exception.
		if(certHandle != 0) return new XMLSecX509Certificate(certHandle, null);
		else return null;
	}

	public XMLSecX509Certificate getCertificateBySubject(String certSubject) throws XMLSecException {
		if(certSubject == null || certSubject.length() == 0)
			throw new XMLSecException("Null value is not allowed for certificate subject");
		
		long certHandle = 0;
		certHandle = getCertificateBySubjectNative(nativeInstance, certSubject);
		if(certHandle != 0) return new XMLSecX509Certificate(certHandle, null);
		else return null;
	}

	/**
	 * Takes no argument, so nothing is validated. Each call asks the native store for its next
	 * certificate, and a zero handle yields null.
	 */
	public XMLSecX509Certificate getNextCertificate() throws XMLSecException {
		long certHandle = 0;
		certHandle = getNextCertificateNative(nativeInstance);
		if(certHandle != 0) return new XMLSecX509Certificate(certHandle, null);
		else return null;
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		if (nativeInstance != 0) {
			deleteKeyStore(nativeInstance);
		}
		super.finalize();
	}
}
