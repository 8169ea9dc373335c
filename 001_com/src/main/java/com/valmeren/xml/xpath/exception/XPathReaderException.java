/*
 * Defines an unchecked exception that carries a message, a wrapped cause, or both; unlike
 * XPathException, it records no error position.
 */
package com.valmeren.xml.xpath.exception;

public class XPathReaderException extends RuntimeException
{
    private static final long serialVersionUID = -2924679009016880614L;

    public XPathReaderException(String msg)
    {
        super(msg);
    }

    public XPathReaderException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public XPathReaderException(Throwable cause)
    {
        super(cause);
    }
}
