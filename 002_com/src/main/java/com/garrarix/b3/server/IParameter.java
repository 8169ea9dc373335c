package com.garrarix.b3.server;

import org.w3c.dom.Element;

/**
 * Interface that implements a method parameter. It can be <I>in</I> or <I>out</I> and can have an actual value.
 *  
 */
public interface IParameter {

	/** constants for the scope of the data: */
	public static final int SCOPE_IN = 0x01; // "in"
	public static final int SCOPE_OUT = 0x02; // "out"
	/**
	 * Scopes are bit flags: INOUT is 0x03, so a mask test for SCOPE_IN or SCOPE_OUT also matches
	 * INOUT.
	 */
	public static final int SCOPE_INOUT = SCOPE_IN | SCOPE_OUT; // "inout"

	/** constants for the type of the returned data (COM conformant): */
	public static final int TYPE_ELEMENT = 0; // "elements"
	public static final int TYPE_ENUMERATION = 1; // "enumeration"
	public static final int TYPE_STRING = 2; // "string"
	public static final int TYPE_NUMBER = 3; // "number"
	public static final int TYPE_INT = 4; // "int"
	public static final int TYPE_BOOLEAN = 5; // "boolean"
	public static final int TYPE_DATETIME = 6; // "dateTime"
	public static final int TYPE_DATETIME_TZ = 7; // "dateTime.tz"
	public static final int TYPE_DATE = 8; // "date"
	public static final int TYPE_TIME = 9; // "time"
	public static final int TYPE_TIME_TZ = 10; // "time.tz"
	public static final int TYPE_I1 = 11; // "i1"
	public static final int TYPE_I2 = 12; // "i2"
	public static final int TYPE_I4 = 13; // "i4"
	public static final int TYPE_I8 = 14; // "i8"
	public static final int TYPE_UI1 = 15; // "ui1"
	public static final int TYPE_UI2 = 16; // "ui2"
	public static final int TYPE_UI4 = 17; // "ui4"
	public static final int TYPE_UI8 = 18; // "ui8"
	public static final int TYPE_R4 = 19; // "r4"
	public static final int TYPE_R8 = 20; // "r8"
	public static final int TYPE_BIN_BASE64 = 21; // "bin.base64"
	public static final int TYPE_XML_NODE = 22; // "xml.node"
	/**
	 * Type codes run from 0 to 22 without gaps, so MAX_TYPES equals the count of types.
	 */
	public static final int MAX_TYPES = 23; // max. number of types

	/** returns the 'value' subnode of this parameter */
	public org.w3c.dom.Element getValueElement();

	/** sets the returned value for this parameter which must be scope out's instance value */
	public void setValue(String s);

	public void setValue(Element e);

	/** gets the value of this parameter as a String. */
	public String getValueString();

	/** gets the scope of the parameter. */
	public int getScope();

	/** gets the name of the parameter. */
	public String getName();

	/** gets the type of the parameter. */
	public int getType();

	/** returns the array dimension */
	public int getDims();

}
