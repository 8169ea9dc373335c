package com.valmeren.exception;

/**
 * Base class of the exceptions thrown by the bus. It carries a message
 * and, where one is known, the exception that caused it.
 */
public class BusException extends Exception {
	/**
	 * Creates a new BusException without a message
	 */
	public BusException() {
		super();
	}
	/**
	 * Creates a new BusException with a message
	 * @param message the detail message
	 */
	public BusException(String message) {
		super(message);
	}
	/**
	 * Creates a new BusException caused by another exception
	 * @param cause the exception that caused this one
	 */
	public BusException(Throwable cause) {
		// With only a cause, the message becomes the cause's toString(), as with
		// Exception(Throwable).
		super(cause);
	}
	/**
	 * Creates a new BusException with a message and its cause
	 * @param message the detail message
	 * @param cause the exception that caused this one
	 */
	public BusException(String message, Throwable cause) {
		super(message, cause);
	}
}
