package com.valmeren.util;

/**
 * Whitespace means what String.trim removes, every char up to U+0020.
 */
public class Util {
	/** Returns true if the string is null or holds only whitespace. */
	public static boolean isStringEmpty(String s) { return s == null || s.trim().length() == 0; }
}
