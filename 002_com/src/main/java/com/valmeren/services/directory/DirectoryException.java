/*
 * Directory failure carrying either a message or a wrapped exception, both handed to BusException.
 */
package com.valmeren.services.directory;

import com.valmeren.exception.BusException;

public class DirectoryException extends BusException
{
	public DirectoryException (String s)
	{
		super(s);
	}
	public DirectoryException (Exception t)
	{
		super(t);
	}
}
