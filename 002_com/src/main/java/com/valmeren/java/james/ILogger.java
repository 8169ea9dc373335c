package com.valmeren.java.james;

/**
 * Receives the messages of the James server: the signatures of the executed
 * methods and the errors.
 */
public interface ILogger
{
	/** An executed method. */
	public void output(String message);

	/** An error. */
	public void error(String message);
}
