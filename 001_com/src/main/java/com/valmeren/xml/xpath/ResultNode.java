package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;

/**
 * The ResultNode class gives access to the different methods that can be
 * applied against the result node. A result node is a member of the NodeSet
 * containing the results that match a given xpath expression.
 */
public class ResultNode {
	/**
	 * Native node types
	 */
	public static final int ATTRIBUTE = 23;

	/**
	 * All static methods throw with this message when given a handle that is not positive.
	 */
	private static final String ERR_INVALIDRESULTNODE = "Invalid ResultNode handle.";

	static private native String getAttributeValue(long iRes);

	static private native int getNomNode(long iRes);

	static private native int getType(long iRes);

	static private native String getResultNodeName(long iRes);

	static private native String getResultNodeLocalName(long iRes);

	/**
	 * Default constructor
	 */
	private ResultNode() {
	}

	/**
	 * Retrieves the string associated with an attribute node. Please note that
	 * ResultNode is a type of a particular node that is extracted by
	 * evaluating/matching an expression. The value of the xpath expression
	 * (or)the matches nodeset in xml tree can be either a string/boolean/number
	 * value or an array of nodes <b>(element/attribute nodes)</b>. If the
	 * underlying match results in a array of nodes and the interested node is
	 * of <b>type attribute</b> , this method is used to retrieve the value of
	 * the attribute.
	 * 
	 * <pre>
	 * Sample code segment:
	 * NodeSet ns = main.selectNodeSet(&quot;//folder/element1/@name&quot;, 1);
	        if (ns != null &amp;&amp; ns.size() is &gt; 0)
	        {
	        	long handle = 0;
	        	while (ns.hasNext())
	        	{
	        		handle = ns.next();
	        		if(ResultNode.isAttribute(handle))
	        			ResultNode.getStringValue(long iRes);
	        	}
	        }
	 * </pre>
	 * 
	 * @param iRes
	 *            The handle to the ResultNode(a node of type attribute)
	 * @return the string representing the attribute value
	 */
	static public String getStringValue(long iRes) {
		// Zero and negative handles throw instead of reaching native code; the same check guards
		// every method below.
		if (iRes > 0)
			return getAttributeValue(iRes);
		throw new IllegalOperationException(ERR_INVALIDRESULTNODE);
	}

	/**
	 * Check if the given ResultNode is of the type attribute.
	 * 
	 * <pre>
	 * if (ns != null &amp;&amp; ns.size() is &gt; 0)
	 * {
	 * 	long handle = 0;
	 * 	while (ns.hasNext())
	 * 	{
	 * 		handle = ns.next();
	 * 		if(ResultNode.isAttribute(long iRes))
	 * 			doSomething();
	 * 	}
	 * }
	 * </pre>
	 * 
	 * @return If successful , returns <i>true</i>, if not <i>false</i>.
	 */
	static public boolean isAttribute(long iRes) {
		if (iRes > 0)
			return getType(iRes) == ATTRIBUTE;
		throw new IllegalOperationException(ERR_INVALIDRESULTNODE);
	}

	/**
	 * Check if the given ResultNode is of the type element.
	 * 
	 * <pre>
	 * if (ns != null &amp;&amp; ns.size() is &gt; 0)
	 * {
	 * 	long handle = 0;
	 * 	while (ns.hasNext())
	 * 	{
	 * 		handle = ns.next();
	 * 		if(ResultNode.isElement(long iRes))
	 * 			doSomething();
	 * 	}
	 * }
	 * </pre>
	 * 
	 * @return If successful , returns <i>true</i>, if not <i>false</i>.
	 */
	static public boolean isElement(long iRes) {
		// True only when the native type code equals the literal 8; this class has no named
		// constant for it.
		if (iRes > 0)
			return (getType(iRes) == 8);
		throw new IllegalOperationException(ERR_INVALIDRESULTNODE);
	}

	/**
	 * Retrieves a handle to the Resultnode
	 * 
	 * <pre>
	 * long handle=0;
	 * if (ns != null &amp;&amp; ns.size() is &gt; 0)
	 * {
	 * 	long handle = 0;
	 * 	while (ns.hasNext())
	 * 	{
	 * 		handle = ns.next();
	 * 		if(ResultNode.isElement(long iRes))
	 * 			long handle=ResultNode.getElementNode(long handle);
	 * 	}
	 * }
	 * </pre>
	 * 
	 * @param iResultNode
	 *            the Resultnode
	 * @return the handle to the node.
	 */

	public static int getElementNode(long iResultNode) {
		// Converts a long result-node handle into the int node handle that the int overloads of
		// XPath take.
		if (iResultNode > 0)
			return getNomNode(iResultNode);
		throw new IllegalOperationException(ERR_INVALIDRESULTNODE);
	}

	/**
	 * Retrieves the Name of the XML Node
	 * 
	 * <pre>
	 * if (ns != null &amp;&amp; ns.size() is &gt; 0)
	 * {
	 * 	long handle = 0;
	 * 	while (ns.hasNext())
	 * 	{
	 * 		handle = ns.next();
	 * 		if (ResultNode.isElement(long iRes))
	 * 			String name=ResultNode.getName(long iRes);
	 * 	}
	 * }
	 * </pre>
	 * 
	 * @param iRes
	 *            The handle to the ResultNode
	 * @return the name of the ResultNode.
	 */
	static public String getName(long iRes) {
		// Native name of the node. getLocalName below uses a separate native call.
		if (iRes > 0)
			return getResultNodeName(iRes);
		throw new IllegalOperationException(ERR_INVALIDRESULTNODE);
	}

	/**
	 * Get the local name of the given ResultNode
	 * 
	 * <pre>
	 * if (ns != null &amp;&amp; ns.size() is &gt; 0)
	 * {
	 * 	String lname=ResultNode.getLocalName(long handle);
	 * }
	 * </pre>
	 * 
	 * @param iRes
	 *            the ResultNode
	 * @return the local name of the ResultNode
	 */
	static public String getLocalName(long iRes) {
		if (iRes > 0)
			return getResultNodeLocalName(iRes);
		throw new IllegalOperationException(ERR_INVALIDRESULTNODE);
	}
}
