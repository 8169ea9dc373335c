package com.valmeren.services.directory;

import com.valmeren.exception.BusException;

/**
 * AttributeNotSpecifiedException is thrown whenever an attribute has not
 * been specified and no default value has been set.
 */
public class AttributeNotSpecifiedException extends BusException
{
	/**
	 * Construct an AttributeNotSpecifiedException for the specified attribute name.
	 *
	 * @param attributeName what attribute has not been set
	 */
	public AttributeNotSpecifiedException(String attributeName)
	{
		// For "description" the message reads: The attribute "description" is optional and was not
		// specified.
		super("The attribute \"" + attributeName + "\" is optional " +
			"and was not specified");
	}
}
