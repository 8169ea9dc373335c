package com.valmeren.xml.security;

/**
 * This element contains an X509 issuer serial number.
 * <p>
 * The following element will be created out of this element:
 * <pre>
 *     &lt;X509DataNode&gt;
 *         &lt;X509IssuerSerialNode&gt;
 * </pre>
 *
 */
public class XMLSecX509IssuerSerial extends XMLSecKeyInfo {

    /**
     * Shared by all instances; set only under the class lock in initialize().
     */
    private static boolean init = false;
    private long nativeInstance = 0;

    /**
     * Wraps a native issuer serial handle.
     */
    private XMLSecX509IssuerSerial(long nHandle) {
        super();
        nativeInstance = nHandle;
    }

    private static native long getX509IssuerSerialInstanceNative(String x509IssuerName, int serialNumber);

    private native void deleteX509IssuerSerial(long nativeHandle);

    /**
     * Default initialization
     */
    static synchronized void initialize() {
        // Repeat calls return at once, so the library is loaded at most once through this class.
        if (init == true) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }

    /**
     * 
     * @param issuerName x509 issuer name
     * @param issuerSerial x509 Serial number
     */
    public static XMLSecX509IssuerSerial getX509IssuerSerialInstance(String issuerName, int issuerSerial)
            throws XMLSecException {
        // A zero handle means the native side built nothing; callers get null rather than an
        // exception and must check for it.
        long nHandle = getX509IssuerSerialInstanceNative(issuerName, issuerSerial);
        if (nHandle == 0)
            return null;

        return new XMLSecX509IssuerSerial(nHandle);
    }

    static {
        initialize();
    }

    /**
     * Returns native C pointer
     * @return long - The native memory location for the C++ counter-part of this element.
     */
    long getNativeHandle() {
        return nativeInstance;
    }

    protected void finalize() throws Throwable {
        // Zero marks a wrapper with no native object, so only non-zero handles are released.
        if (nativeInstance != 0)
            deleteX509IssuerSerial(nativeInstance);
        super.finalize();
    }

    @Override
    public int getKeyInfoTagType() throws XMLSecException {
        return 20;
    }
}
