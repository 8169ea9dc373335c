package com.valmeren.util;

/**
 * General helper functions.
 */
public class Util
{
    /** Returns true if the string is null, empty or holds only white space. */
    public static boolean isStringEmpty(String s) { return s == null || s.trim().length() == 0; }
}
