package com.valmeren.xml.xpath;

/**
 * The Sonic Native XPathResult Object optimally stores the result of the evaluated
 * XPath expression. This class provides the necessary functions to get the result
 * as all the data types supported by XPath/XSLT 1.0 Specification.
 */
final class XPathResultEx extends XPathResult {

	//************************* Constructors **********************************
	/**
	 * Default Constructor
	 */
	public XPathResultEx() {
	}
	
	/**
	 * Creates a new XPathResult Object based on the native bind instance
	 * @param nativeInstance Sonic Native XPathResult Object Handle
	 */
	public XPathResultEx(long nativeInstance) {
		// The handle must be positive, as in XPathResult. This class's finalize never deletes it,
		// so the native object has to be freed elsewhere.
		super(nativeInstance);
	}
	/**
	 * Overrides the finalize method in so as to not delete the native instance when the
	 * object is destroyed
	 */
	@Override
	protected void finalize() throws Throwable {
		/* the native instance must not be deleted here */
	}
	
	/**
	 * Get the XPathResultEx Object in string format
	 * @return XPathResultEx result Object in string format
	 */
	@Override
	public String toString() {
		// The rest of the text comes from XPathResult.toString, including the exceptions it can
		// throw.
		return "XPathResEX: " + super.toString();
	}
}
