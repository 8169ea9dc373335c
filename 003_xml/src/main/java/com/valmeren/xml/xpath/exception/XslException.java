package com.valmeren.xml.xpath.exception;

/**
 * This exception is thrown to indicate that an exception has occured in processing the XML
 * based on the XSL document and processing the XSL completes with validation errors
 */
public class XslException extends RuntimeException {
	
    /**
     * This exception is unchecked. It has no no-argument constructor, so every construction passes
     * a message or a cause argument.
     */
    public XslException(String msg) {
        super(msg);
    }

    public XslException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public XslException(Throwable cause) {
        super(cause);
    }
}
