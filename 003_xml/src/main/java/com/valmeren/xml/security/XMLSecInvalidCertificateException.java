/*
 * Subtype of XMLSecException that lets callers catch certificate failures apart from other
 * failures; each constructor only forwards to the parent.
 */
package com.valmeren.xml.security;

public class XMLSecInvalidCertificateException extends XMLSecException {
    /**
     * A fixed serial version keeps this class's serialized form stable when the class is
     * recompiled.
     */
    private static final long serialVersionUID = 940383676164919703L;

    public XMLSecInvalidCertificateException() {
        super();
    }

    public XMLSecInvalidCertificateException(String message) {
        super(message);
    }

    public XMLSecInvalidCertificateException(String message, Exception cause) {
        super(message, cause);
    }
}
