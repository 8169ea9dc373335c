package com.valmeren.exception;

/**
 * A BusException that holds several failures at once, for example one per
 * connection point that could not be bound. Its message lists them all.
 */
public class ExceptionGroup extends BusException {
	private Throwable[] exceptions;

	/**
	 * Creates a new ExceptionGroup
	 * @param message the detail message
	 * @param exceptions the failures the group holds
	 */
	public ExceptionGroup(String message, Throwable[] exceptions) {
		super(message);
		// A null array becomes an empty one, so getMessage() needs no null check.
		this.exceptions = (exceptions == null) ? new Throwable[0] : exceptions;
	}

	/**
	 * @return the message followed by the message of every failure
	 */
	public String getMessage() {
		// String.valueOf prints "null" for a missing message instead of failing. The failures are
		// numbered from 1, e.g. "msg\n  [1] e1\n  [2] e2".
		StringBuffer sb = new StringBuffer(String.valueOf(super.getMessage()));
		for (int i = 0; i < exceptions.length; i++) {
			sb.append("\n  [");
			sb.append(i + 1);
			sb.append("] ");
			sb.append(exceptions[i]);
		}
		return sb.toString();
	}
}
