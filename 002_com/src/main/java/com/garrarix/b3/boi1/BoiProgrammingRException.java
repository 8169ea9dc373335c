package com.garrarix.b3.boi1;

/**
 * Thrown when the Business Object Interface is used in a way it does not allow,
 * for example a business object that is not under control of a manager.
 */
public class BoiProgrammingRException extends RuntimeException {
	public BoiProgrammingRException(String message) {
		super(message);
	}
}
