package com.valmeren.xml.security;

import java.util.Date;

/**
 *  X509 certificate validator
 *
 */
public class XMLSecX509Validator {

    private static boolean init = false;
    private long nativeInstance = 0;

    // Used for holding the java data in memory till validator is done.
    // Scheduled for garbage collection when java object dies.
    private XMLSecPKCS12    _store                  = null;


    static {
        // Runs before any native method of this class can be called.
        initialize();
    }

    static synchronized void initialize() {
        if (init == true) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }

    private native void deleteX509ValidatorNative(long nativeInstance);

    private native void verifyNative(long nativeInstance, byte caCertificates[], long time, int verifyOptions);

    /**
     * The PKCS12 object is only held here, never read, so that it stays reachable as long as this
     * validator is.
     */
    XMLSecX509Validator(long nHandle, XMLSecPKCS12 pkcs12Obj) {
        nativeInstance = nHandle;
        _store = pkcs12Obj;
    }

    protected void finalize() throws Throwable {
        if (nativeInstance != 0)
            deleteX509ValidatorNative(nativeInstance);

        if (_store != null)
            _store = null;

        super.finalize();
    }

    /**
     * The following method attempts to verify the certificate.
     * @param caCertificates CA Certificate. Cannot be null
     * @param timeForVerification can be null. In that case, current timestamp will be used to validate the certificate.
     * @param verifyOptions can be one or more certificate flags from the XMLSecX509Validator
     * @throws XMLSecInvalidCertificateException
     */
    public void verify(byte caCertificates[], Date timeForVerification, int verifyOptions)
            throws XMLSecInvalidCertificateException, XMLSecException {
        // A zero handle means no native validator exists, so fail before crossing into native
        // code.
        if (nativeInstance == 0)
            throw new XMLSecException("XMLSecX509Validator is not initialized properly.");

        // Zero is what native code receives when no time is given.
        long javaGivenTime = 0;
        if (null != timeForVerification)
            javaGivenTime = timeForVerification.getTime() / (long)1000;

        // caCertificates is passed on unchecked, so the non-null rule in the javadoc is the
        // caller's duty.
        verifyNative(nativeInstance, caCertificates, javaGivenTime, verifyOptions);
    }
}
