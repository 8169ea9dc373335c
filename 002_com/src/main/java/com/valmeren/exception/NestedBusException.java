package com.valmeren.exception;

/**
 * A BusException that wraps the exception of a lower layer (for example
 * the IOException of a socket) together with a message of its own.
 */
public class NestedBusException extends BusException {
	/**
	 * Creates a new NestedBusException with a message
	 * @param message the detail message
	 */
	public NestedBusException(String message) {
		super(message);
	}
	/**
	 * Creates a new NestedBusException wrapping a throwable
	 * @param nested the wrapped throwable
	 * @param message the detail message
	 */
	public NestedBusException(Throwable nested, String message) {
		// The message ends with ": " and the nested exception, e.g. "Failed to connect to uri u:
		// java.net.ConnectException: ...".
		super(message + ": " + nested, nested);
	}
}
