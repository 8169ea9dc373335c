package com.valmeren.services.runtime;

import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;

import java.util.Hashtable;

/**
 * Instance methods that delegate to static calls, for callers that need an object to invoke on.
 */
public class StaticMethodManager {

	/**
	 * Gets the all the properties in this application.
	 * @return the properties available in this application.
	 */
	public Hashtable BusPropertiesGetProperties() {
		// Properties is a Hashtable, so this returns the loader's live object, not a copy.
		return BusProperties.getProperties();
	}

	/**
	 * Logs a message.
	 * @param aMessage the message String to log.
	 */
	public void LogMessage(String aMessage) {
		Log.message(aMessage);
	}

	/**
	 * Creates a new Guid.
	 * @return a newly created Guid
	 */
	public Guid GuidCreateGuid() {
		return Guid.createGuid();
	}

	/**
	 * Create a Uniform Resource Identifier.
	 * @param aURIString the string following standard URI syntax
	 * @return the created URI
	 * @throws MalformedURIException if the string is not a valid URI
	 */
	public URI URIcreateURI(String aURIString) throws MalformedURIException {
		return URI.createURI(aURIString);
	}

	/**
	 * Creates a Guid from its string form.
	 * @param aGuidString the string to wrap into a Guid.
	 * @return the newly created Guid
	 */
	public Guid GuidWrapGuidString(String aGuidString) {
		return Guid.createGuid(aGuidString);
	}
}
