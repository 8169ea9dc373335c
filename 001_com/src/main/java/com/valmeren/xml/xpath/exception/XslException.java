/*
 * Defines another unchecked exception built from a message, a cause, or both, so methods that
 * throw it need no throws clause.
 */
package com.valmeren.xml.xpath.exception;

public class XslException extends RuntimeException
{

    private static final long serialVersionUID = -1590505936154120606L;

    public XslException(String msg)
    {
        super(msg);
    }

    public XslException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public XslException(Throwable cause)
    {
        super(cause);
    }
}
