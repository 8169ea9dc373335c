/*
 * Signals an entry whose type cannot be handled, quoting its identifier.
 */
package com.valmeren.services.directory;

public class UnsupportedTypeException extends DirectoryException
{

	public UnsupportedTypeException(String identifier)
	{
		super("Cannot handle the type of \"" + identifier + "\".");
	}
}
