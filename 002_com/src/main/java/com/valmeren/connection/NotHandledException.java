package com.valmeren.connection;

import com.valmeren.exception.BusException;

/**
 * Exception to be thrown by a BusListener when the message has not been
 * handled.
 */

public class NotHandledException extends BusException {
	/**
	 * Creates a new NotHandledException without a message
	 */
	public NotHandledException() {
		// Being a BusException, it is also caught by code that catches BusException.
		super();
	}
	/**
	 * Creates a new NotHandledException with a message
	 * @param message the detail message
	 */
	public NotHandledException(String message) {
		super(message);
	}
}
