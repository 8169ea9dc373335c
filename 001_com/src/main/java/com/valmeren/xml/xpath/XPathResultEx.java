package com.valmeren.xml.xpath;

/**
 * The XPathResultEx extends <code>XPathResult</code> class and overrides the delete() method, so that the native
 * XPath result is not deleted by this object.
 * 
 * 
 */
final class XPathResultEx extends XPathResult {
    
    /**
     * Constructs a new void XPathResultEx
     */
    public XPathResultEx() {
    }

    /**
     * Constructs a new XPathResultEx which will utilise the native XPath result as given by handle.
     * 
     * @param handle
     *            The native XPath result handle to utilise.
     */
    public XPathResultEx(long handle) {
        // The handle must be positive, or the superclass constructor throws. This object never
        // frees the handle, because delete() does nothing.
        super(handle);
    }

    /**
     * Will neither delete the native XPath result nor terminate the XPathResultEx.
     */
    protected void delete() {
        // do nothing
    }

    /**
     * @see com.valmeren.xml.xpath.XPathResult.toString()
     */
    public String toString() {
        // super.toString() throws IllegalOperationException when the object was built without a
        // handle.
        return "XPathResEX: " + super.toString();
    }

}
