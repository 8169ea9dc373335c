/*
 * Wraps a native PKCS#12 store holding a private key, its certificate and CA certificates. Getters
 * turn native handles into key and certificate wrappers, passing this store to the private key and
 * main certificate constructors and null to those of CA certificates. getStore serializes the
 * store under a password. Adding, listing and removing CA certificates are synchronized on the
 * store.
 */
package com.valmeren.xml.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects of type XMLSecPKCS12 are used to store and represent private key
 * and a certificate pair.
 */
public class XMLSecPKCS12 extends XMLSecKey {
	static {
		XMLSecCryptoEngine.initialize();
	}
	
	/* Returns the private key of the underlying PFX store.
	 */
	private native long getPrivateKeyNative(long hPKCS12);
	
	private native long getX509CertificateNative(long hPKCS12);
	private native int getKeyTypeNative(long hPKCS12);
	private native void deletePKCS12(long hPKCS12);
	private native byte[] getStoreNative(long hPKCS12, String password);
	private native void addCertificateToStoreNative(long hPKCS12, long hCert, String alias, Object certObj);
	private native long[] getCACertificatesNative(long hPKCS12);
	private native void removeCACertificateNative(long hPKCS12, long hCert, Object certObj);
	
	private final long nativeInstance;
	private List<XMLSecX509Certificate> x509ObjectList;
	
	XMLSecPKCS12(long nativeInstance) {
		this.nativeInstance = nativeInstance;
	}
	
	public XMLSecKey getPrivateKey() throws XMLSecException {
		// The local handle shadows the field, and the store's own handle is used only as the
		// argument. Only DSA and RSA types are wrapped; for example, type 6 (RSA pair) builds an
		// XMLSecRSAKey. A symmetric, HMAC or unknown type returns null.
		long nativeInstance = getPrivateKeyNative(this.nativeInstance);
		if(nativeInstance != 0) {
			int type = getKeyTypeNative(nativeInstance);
			switch (type) {
				case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC :
				case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE :
				case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
					return new XMLSecDSAKey(nativeInstance, this);
				case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC :
				case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE :
				case XMLSecKey.XMLSEC_KEY_RSA_PAIR :
					return new XMLSecRSAKey(nativeInstance, this);
				default :
					return null;
			}
		} else {
			return null;
		}
	}
	
	public XMLSecX509Certificate getX509Certificate() throws XMLSecException {
		long nativeInstance = getX509CertificateNative(this.nativeInstance);
		if(nativeInstance != 0){
			return new XMLSecX509Certificate(nativeInstance, this);
		} else {
			return null;
		}
	}
	
	@Override
	public int getKeyType() throws XMLSecException {
		// Reports the type of the store handle itself, not of the key returned by getPrivateKey.
		return getKeyTypeNative(nativeInstance);
	}
	
	public byte[] getStore(String password) throws XMLSecException {
		return getStoreNative(nativeInstance, password);
	}
	
	public synchronized void addCertificateToStore(XMLSecX509Certificate x509Object, 
			String alias) throws XMLSecException {
		// A null certificate is ignored. The object is added to the list before the native call,
		// so it stays listed even if that call throws.
		if(null != x509Object){
			// keeps the certificate object referenced while the store uses it
			if(null == x509ObjectList) x509ObjectList = new ArrayList<XMLSecX509Certificate>();
			x509ObjectList.add(x509Object);
			
			addCertificateToStoreNative(nativeInstance, x509Object.getNativeHandle(), alias, x509Object); 
		}
	}
	
	public synchronized XMLSecX509Certificate[] getCACertificates() throws XMLSecException {
		long[] caCertHandles = getCACertificatesNative(nativeInstance);
		XMLSecX509Certificate[] res = null;
		// A null or empty handle array gives null, not an empty array. For two handles, the result
		// holds two wrappers in the same order.
		if ((caCertHandles != null) && caCertHandles.length > 0) {
			 res = new XMLSecX509Certificate[caCertHandles.length];
			 for (int i = 0; i < caCertHandles.length; ++i) {
				 res[i] = new XMLSecX509Certificate(caCertHandles[i], null);
				 
			 }
		}
		
		return res;
	}
	
	public synchronized void removeCACertificate(XMLSecX509Certificate x509cert) throws XMLSecException {
		// x509cert must not be null, since its handle is read before the native call; the object
		// itself is passed as well.
		removeCACertificateNative(nativeInstance, x509cert.getNativeHandle(), x509cert);
	}
	
	@Override
	long getNativeHandle() {
		return nativeInstance;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		if (nativeInstance != 0) {
			deletePKCS12(nativeInstance);
		}
		super.finalize();
	}
}
