package com.valmeren.xml.xpath.exception;

/**
 * Exception representing an error evaluating an XPath
 *
 */
public class XPathException extends RuntimeException
{

    private static final long serialVersionUID = 745621849044773667L;

    // the position where the parse error occurred, if applicable
    int parseErrorPosition = 0;

    /**
     * Creates an XPathException with a message and the position of the parse error.
     */
    public XPathException(String msg, int parseErrorPosition)
    {
        super(msg);
        this.parseErrorPosition = parseErrorPosition;
    }

    /**
     * Creates an XPathException with a message.
     */
    public XPathException(String msg)
    {
        // The position stays at its default of 0, as it does for the cause-taking constructors
        // below.
        super(msg);
    }

    /**
     * Creates an XPathException with a message and cause.
     */
    public XPathException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * Creates an XPathException with a cause.
     */
    public XPathException(Throwable cause)
    {
        super(cause);
    }

    /**
     * the position in the xpath expression where the (parsing) error occurred (if applicable)
     */
    public int getErrorPosition()
    {
        // Returns 0 when built without a position, which cannot be told apart from an error at the
        // very first character.
        return this.parseErrorPosition;
    }

}
