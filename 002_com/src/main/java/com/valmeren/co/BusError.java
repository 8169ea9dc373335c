package com.valmeren.co;

import java.util.Enumeration;

/**
 * An error or a warning.
 */
public interface BusError extends CommunicationObject {
	/**
	 * False for a warning.
	 */
	public boolean isError();

	/**
	 * @param type 1 for an error of the document, 2 for one of a dataset
	 */
	public void setErrorType(int type);

	/**
	 * Returns the value given to setErrorType.
	 */
	public int getErrorType();

	public void addErrorMessage(String message);

	public Enumeration getErrorMessages();
}
