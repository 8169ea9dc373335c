/*
 * Signals a lookup that found no entry; the message quotes the requested identifier.
 */
package com.valmeren.services.directory;

public class NoSuchElementException extends DirectoryException
{
	public NoSuchElementException(String identifier)
	{
		super("Could not find the object with identifier \"" + identifier + "\" in the directory.");
	}
}
