package com.valmeren.version;

/**
 * The version of the busdoc protocol, as written in the version
 * attribute of a busdoc. A busdoc without that attribute is of version 1.
 */
public class ProtocolVersion {
	private static final int FIRST_VERSION = 1;

	/**
	 * @param version the value of the version attribute, or null if absent
	 * @return the protocol version; 1 when absent or not a number
	 */
	public static int StringToVersion(String version) {
		if (version == null) {
			return FIRST_VERSION;
		}
		try {
			// Surrounding spaces are allowed, so " 2 " gives 2. Zero and negative numbers are
			// returned as they are.
			return Integer.parseInt(version.trim());
		} catch (NumberFormatException e) {
			return FIRST_VERSION;
		}
	}
}
