/*
 * Signals a string that URI parsing rejects; its constructors are package-private.
 */
package com.valmeren.services.directory;

import com.valmeren.exception.BusException;

public class MalformedURIException extends BusException
{
	MalformedURIException()
	{
		super();
	}
	MalformedURIException(String s)
	{
		super(s);
	}
}
