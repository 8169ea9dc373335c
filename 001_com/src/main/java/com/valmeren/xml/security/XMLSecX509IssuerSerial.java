/*
 * Wraps a native X.509 issuer-and-serial key-info entry built from an issuer string and an int
 * serial number. The static factory returns null when native creation gives a zero handle;
 * otherwise the handle belongs to the wrapper and is deleted at finalization. The tag type is the
 * constant 35, returned without a native call.
 */
package com.valmeren.xml.security;

public class XMLSecX509IssuerSerial extends XMLSecKeyInfo {
    static {
        XMLSecCryptoEngine.initialize();
    }

    private final long nativeInstance;

    private static native long getX509IssuerSerialInstanceNative(String issuer, int serial);

    private native void deleteX509IssuerSerial(long nativeInstance);

    private XMLSecX509IssuerSerial(long nativeInstance) {
        this.nativeInstance = nativeInstance;
    }

    public static XMLSecX509IssuerSerial getX509IssuerSerialInstance(String issuer, int serial)
            throws XMLSecException {
        long nativeInstance = getX509IssuerSerialInstanceNative(issuer, serial);
        if (nativeInstance != 0) {
            return new XMLSecX509IssuerSerial(nativeInstance);
        }
        return null;
    }

    long getNativeHandle() {
        return nativeInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        if (nativeInstance != 0) {
            deleteX509IssuerSerial(nativeInstance);
        }
        super.finalize();
    }

    @Override
    public int getKeyInfoTagType() throws XMLSecException {
        return 35; /* KNOWN_KEYINFO_NODE_X509ISSUERSERIAL_TYPE */
    }

}
