/*
 * Checked exception for bad command line arguments, with an optional message; ParseException
 * extends it.
 */
package com.valmeren.tools.cmdline;

public class InvalidCommandLineArgumentException extends Exception {
    public InvalidCommandLineArgumentException () {}
    public InvalidCommandLineArgumentException (String value) { super(value); }
}
