package com.valmeren.bdf;

import com.garrarix.b3.boi1.BusinessObject;

import java.util.Hashtable;

/**
 * Registry of the business object classes by the tag of their element, so that
 * a parsed element becomes an object of its class.
 */
public class BusinessObjectRegistration {
	private static Hashtable s_classesByTag = new Hashtable();

	/**
	 * Registers a business object class under its tag (the first of its names).
	 */
	public static void register(Class type) {
		String[] names = BusinessObject.getNames(type);
		if (names != null && names.length > 0) {
			s_classesByTag.put(names[0], type);
		}
	}

	/**
	 * @return the business object class registered for the tag, or null
	 */
	public static Class getRegisteredClass(String tag) {
		return (Class) s_classesByTag.get(tag);
	}
}
