/*
 * Wraps a native key store whose handle is supplied by package code, since the constructor is
 * package-private. It looks up keys by issuer or subject name and wraps each native key in a DSA,
 * RSA or symmetric class chosen by its native type code. It also looks up certificates by issuer
 * or subject, or steps to the next one, wrapping each in XMLSecX509Certificate. Each lookup
 * returns null when the native side yields 0, and finalize releases the native store.
 */
package com.valmeren.xml.security;

public class XMLSecKeyStore {

    private static boolean init = false;
    
    private long nativeInstance = 0;

    static {
        initialize();
    }
    
    private native void deleteKeyStore(long instanceHandle);
    private native long getKeyByIssuerNative(long instanceHandle, String issuerName);
    private native long getKeyBySubjectNative(long instanceHandle, String subjectName);
    private native long getCertificateByIssuerNative(long instanceHandle, String certificateData); 
    private native long getCertificateBySubjectNative(long instanceHandle, String certificateData); 
    private native long getNextCertificateNative(long instanceHandle);
    private native int getKeyTypeNative(long nativeKeyHandle);

    static synchronized void initialize() {
        if (init) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }
    
    /**
     * A zero handle is accepted here; lookups then pass 0 to native code, and finalize skips the
     * release.
     */
    XMLSecKeyStore(long instanceHandle) {
        this.nativeInstance = instanceHandle;
    }
   
    public XMLSecKey getKeyByIssuer(String issuerName) throws XMLSecException {
        long nativeKeyHandle = 0;
        long keyInstance = getKeyByIssuerNative(this.nativeInstance, issuerName);
        if (keyInstance != 0) {
            // Codes 1 to 3 give XMLSecDSAKey, 4 to 6 give XMLSecRSAKey and 8 gives
            // XMLSecSymmetricKey. Zero, XMLSEC_KEY_HMAC (7) and any other code yield null.
            switch (getKeyTypeNative(keyInstance)) {
            case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC:
            case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE:
            case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
                return new XMLSecDSAKey(keyInstance, null);
            case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC:
            case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE:
            case XMLSecKey.XMLSEC_KEY_RSA_PAIR:
                return new XMLSecRSAKey(keyInstance, null);
            case XMLSecKey.XMLSEC_KEY_SYMMETRIC:
                return new XMLSecSymmetricKey(keyInstance);               
            default:
                return null;
            }
        }
        return null;
    }
    
    /**
     * Uses the same type mapping as getKeyByIssuer and differs only in looking the key up by
     * subject name.
     */
    public XMLSecKey getKeyBySubject(String subjectName) throws XMLSecException {
        long nativeKeyHandle = 0;
        long keyInstance = getKeyBySubjectNative(this.nativeInstance, subjectName);
        if (keyInstance != 0) {
            switch (getKeyTypeNative(keyInstance)) {
            case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC:
            case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE:
            case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
                return new XMLSecDSAKey(keyInstance, null);
            case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC:
            case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE:
            case XMLSecKey.XMLSEC_KEY_RSA_PAIR:
                return new XMLSecRSAKey(keyInstance, null);
            case XMLSecKey.XMLSEC_KEY_SYMMETRIC:
                return new XMLSecSymmetricKey(keyInstance);               
            default:
                return null;
            }
        }
        return null;
    }
    
    /**
     * The string is passed unchanged to the native issuer lookup; a zero result yields null rather
     * than a wrapper.
     */
    public XMLSecX509Certificate getCertificateByIssuer(String certificateData) throws XMLSecException {
        long nativeCertificateHandle = 0;
        long instance = getCertificateByIssuerNative(this.nativeInstance, certificateData);
        if (instance != 0) {
            return new XMLSecX509Certificate(instance, null );
        }
        return null;
    }
    
    /**
     * Mirrors getCertificateByIssuer, but the native lookup is by subject.
     */
    public XMLSecX509Certificate getCertificateBySubject(String certificateData) throws XMLSecException {
        long nativeCertificateHandle = 0;
        long instance = getCertificateBySubjectNative(this.nativeInstance, certificateData);
        if (instance != 0) {
            return new XMLSecX509Certificate(instance, null );
        }
        return null;
    }

    /**
     * Asks the native store for its next certificate through this instance's handle, and yields
     * null when the native side returns 0.
     */
    public XMLSecX509Certificate getNextCertificate() throws XMLSecException {
        long nativeCertificateHandle = 0;
        long instance = getNextCertificateNative(this.nativeInstance);
        if (instance != 0) {
            return new XMLSecX509Certificate(instance, null );
        }
        return null;
    }

    long getNativeHandle() {
        return nativeInstance;
    }
    
    protected void finalize() throws Throwable {
        // Releases the native store only when a real handle was supplied.
        if (nativeInstance != 0) {
            deleteKeyStore(nativeInstance);
        }
        super.finalize();
    }
}
