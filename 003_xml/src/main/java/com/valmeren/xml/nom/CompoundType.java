package com.valmeren.xml.nom;

/**
 * A <code>CompoundType</code> instance specifies the type of a XML Node.
 * Specifically, the <code>CompoundType</code> says whether the 
 * <code>status</code> attribute of a XML element is simple or compound. 
 * This interface is not meant to be implemented directly. Use pre-defined class 
 * constants from <code>CompoundType</code> bundle to construct a 
 * <code>CompoundType</code> instance.
 */
 
public class CompoundType {

/**
 * This constant indicates that the value of tnb:status attribute can be 
 * converted to a simple type, string or numeric, and contains a single value. 
 * See <code>DataType</code> interface for more information
 */
	public static final int BASE = 0;
/**
 * This constant indicates that the value of tnb:status attribute contains more
 * than one element of the same type. The type of each value is given by one of
 * the constants from <code>DataType</code> bundle
 */
	public static final int ARRAY = 1;
/**
 * This constant indicates the st:status attribute contains (or should 
 * contain) a structure of the one or more elements written in XML. 
 */
	public static final int ELEMENTS = 2;
/**
 * This constant indicates an "enumeration" type, that is, the content of 
 * tnb:status string have to be choosen in one of possible enumerated values 
 */
	public static final int ENUM = 3;
}
