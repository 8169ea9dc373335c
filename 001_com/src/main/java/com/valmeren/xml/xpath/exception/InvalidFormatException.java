package com.valmeren.xml.xpath.exception;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class InvalidFormatException extends RuntimeException
{
    private static final long serialVersionUID = -3177512416094216351L;

    public InvalidFormatException(String msg)
    {
        super(msg);
    }

    public InvalidFormatException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
