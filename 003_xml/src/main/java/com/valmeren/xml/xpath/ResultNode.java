package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;

/**
 * An XPath result node represents a single XML element.
 */
public class ResultNode {
/**
 * Represents the XPath result node that is an XML Attribute.
 */
public static final int ATTRIBUTE 	= 15;

private static final String ERR_INVALIDRESULTNODE = "Invalid ResultNode handle";


/**
 * Constructor
 */
private ResultNode(){}

/**
 * Native stub method.
 * 
 * @param result long
 * @return String - The result as a String.
 */
private static native String getAttributeValue(long result);

/**
 * Native stub method.
 * @param result long
 * @return int - The nominal element as an integer.
 */
private static native int getNomNode(long result);
/**
 * Native stub method.
 * @param result long
 * @return int - The type of this XPath result node.
 */
private static native int getType(long result);

/**
 * Native stub method.
 * @param result long
 * @return String - The name of the XPath result node.
 */
private static native String getResultNodeName(long result);

/**
 * @param result
 * @param name
 */
private static native void setAttributeValue(long result, String name);

/**
 * Returns the string value of an XPath result node object.
 * @param result long - The native memory handle returned by the selectNodeSet() method.
 * @return String -  The string value of an XPath result node object.
 */
public static String getStringValue(long result) 
{
	// Handles at or below zero are rejected before reaching native code; every accessor in this
	// class makes the same check and throws rather than returning a default.
	if(result <=0 ) throw new IllegalOperationException("Invalid ResultNode handle.");
	return getAttributeValue(result);
}

/**
 * Returns whether this XPath result node represents an XML attribute.
 * @param result long - The native memory handle returned by the selectNodeSet() method.
 * @return boolean - Returns true if the XPath result node represents an XML attribute.
 */
public static boolean isAttribute(long result) 
{
	if(result <= 0 ) throw new IllegalOperationException("Invalid ResultNode handle.");
	
	// True only when the native type code equals ATTRIBUTE.
	return (getType(result) == ATTRIBUTE);
}
/**
 * Returns whether this XPath result node represents an XML element.
 * @param result long - The native memory handle returned by the selectNodeSet() method.
 * @return boolean - Returns true if the XPath result node represents an XML element.
 */
public static boolean 	isElement(long result) 
{
	if(result <= 0 ) throw new IllegalOperationException("Invalid ResultNode handle.");
	
	// 8 is the native type code of an element node
	return (getType(result) == 8);
}
/**
 * Returns the XML element node.
 * @param result long - Returns the XML element node.
 * @return int - The nominal XML element node.
 */
public static int getElementNode(long result) 
{
	if(result <= 0 ) throw new IllegalOperationException("Invalid ResultNode handle.");
	
	// The returned int is the same nominal node form that the int overloads in XPath take as a
	// context node.
	return getNomNode(result);
}
/**
 * Returns the XPath result node name.
 * @param result long - The native memory handle returned by the selectNodeSet() method.
 * @return String - The XPath result node name.
 */
public static String  getName(long result)
{
	if(result <= 0 ) throw new IllegalOperationException("Invalid ResultNode handle.");
	
	return  getResultNodeName(result);
}

}
