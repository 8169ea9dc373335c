/*
 * Checked exception for the package's native-backed XML security calls; its constructors and
 * getMessage only forward to Exception.
 */
package com.valmeren.xml.security;

public class XMLSecException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public XMLSecException() {
        super();
    }
    
    public XMLSecException(String message) {
        super(message);
    }

    public XMLSecException(String message, Exception cause) {
        super(message, cause);
    }
    
    public String getMessage() {
        return super.getMessage();
    }
}
