package com.valmeren.xml.xpath.exception;

/**
 * This exception is thrown to indicate that a certain operation on a Sonic-Native Xpath
 * Object cannot be performed on their present state.
 */
public class IllegalOperationException extends RuntimeException {
    /**
     * This exception is unchecked, so callers of the XPath classes are not forced to catch it.
     */
    public IllegalOperationException() {
        super();
    }

    public IllegalOperationException(String msg) {
        super(msg);
    }

    public IllegalOperationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public IllegalOperationException(Throwable cause) {
        super(cause);
    }

    private void raiseException(String type) {
        throw new IllegalOperationException("This expression cannot be evaluated as " + type);
    }
}
