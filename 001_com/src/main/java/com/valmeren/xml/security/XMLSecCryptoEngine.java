package com.valmeren.xml.security;

/**
 * XMLSecCryptoEngine loads the native XML security engine (xmlForJava) and is where
 * stores, keys, CRLs and validators are obtained.
 */
public class XMLSecCryptoEngine {

	/**
	 * Only read and written inside the synchronized initialize(), so the library is loaded at most
	 * once.
	 */
	private static boolean init = false;

	private static native long getPKCS12Native(byte[] pfx, String password);
	private static native long getKeyStoreNative(long hPKCS12);
	private static native long getCRLNative(byte[] crl);
	private static native long getSymmetricKeyNative(byte[] key);
	private static native long getX509ValidatorNative(long hPKCS12);

	/**
	 * The security classes call this from their static initializers so the library is loaded
	 * before their native methods run.
	 */
	static synchronized void initialize() {
		if (init) {
			return;
		}
		// If loading throws UnsatisfiedLinkError, init stays false and a later call tries the load
		// again.
		System.loadLibrary("xmlForJava");
		init = true;
	}

	/* Radix of the serial numbers exchanged with the native engine.
	 */
	static int getBigIntegerRadix() {
		// Serial numbers passed to or from the native engine are hexadecimal text, so parse them
		// with this radix.
		return 16;
	}

	/* Reads a PKCS#12 (PFX) store, DER encoded and protected by the given password.
	 */
	public static XMLSecPKCS12 getPKCS12(byte[] pfx, String password) throws XMLSecException {
		return new XMLSecPKCS12(getPKCS12Native(pfx, password));
	}

	/* Returns a key store over the private key and the certificates of a PKCS#12 store.
	 */
	public static XMLSecKeyStore getKeyStore(XMLSecPKCS12 store) throws XMLSecException {
		return new XMLSecKeyStore(getKeyStoreNative(store.getNativeHandle()));
	}

	/* Reads a CRL, DER or PEM encoded.
	 */
	public static XMLSecCRL getCRL(byte[] crl) throws XMLSecException {
		return new XMLSecCRL(getCRLNative(crl));
	}

	/* Returns a symmetric key (AES, triple DES or HMAC) holding the given raw key data.
	 */
	public static XMLSecSymmetricKey getSymmetricKey(byte[] key) throws XMLSecException {
		return new XMLSecSymmetricKey(getSymmetricKeyNative(key));
	}

	/* Returns a validator that trusts the CA certificates of a PKCS#12 store.
	 */
	public static XMLSecX509Validator getX509Validator(XMLSecPKCS12 trusted) throws XMLSecException {
		// The validator is given the PKCS#12 object as well as its native handle.
		return new XMLSecX509Validator(getX509ValidatorNative(trusted.getNativeHandle()), trusted);
	}
}
