package com.valmeren.xml.nom;

/**
 * A <code>DataType</code> instance specifies the type of a XML nodes.
 * Specifically, the <code>DataType</code> interface describes the values 
 * returned by DataType() method of Node objects.  
 * This interface is not meant to be implemented directly. Use pre-defined class 
 * constants from <code>DataType</code> bundle to construct a 
 * <code>DataType</code> instance.
 */
public class DataType {

	/** 
	 * Empty type, used to indicate a empty <code>tnb:data</code> attribute.
	 */
	public static final int NULL = 0;
	/** 
	 * This type is used to indicate a string <code>tnb:data</code> attribute.
	 */
	public static final int STRING = 1;
	/** 
	 * This type is used to indicate an 8-bit signed integer value (char) 
	 */
	public static final int I1 = 2;
	/** 
	 * This type is used to indicate an 8-bit unsigned integer value (unsigned char) 
	 */
	public static final int UI1 = 3;
	/** 
	 * This type is used to indicate a 16-bit signed integer value (short int) 
	 */
	public static final int I2 = 4;
	/** 
	 * This type is used to indicate a 16-bit unsigned integer value (unsigned short int) 
	 */
	public static final int UI2 = 5;
	/** 
	 * This type is used to indicate a 32-bit signed integer value (int) 
	 */
	public static final int I4 = 6;
	/** 
	 * This type is used to indicate a 32-bit unsigned integer value (unsigned int) 
	 */
	public static final int UI4 = 7;
	/** 
	 * This type is used to indicate a 64-bit signed integer value (long int) 
	 */
	public static final int I8 = 8;
	/** 
	 * This type is used to indicate a 64-bit unsigned integer value (unsigned long int) 
	 */
	public static final int UI8 = 9;
	/** 
	 * This type is used to indicate a float numeric value (float) 
	 */
	public static final int R4 = 10;
	/** 
	 * This type is used to indicate a double numeric value (double) 
	 */
	public static final int R8 = 11;
	/** 
	 * This type is used to indicate a boolean value
	 */
	public static final int BOOLEAN = 12;
	/** 
	 * This type is used to indicate a datetime value, as an unsigned long int. 
	 * Generally speaking, datetime is a a numeric value that represents the number 
	 * of seconds elapsed from a fixed point of time (usually January, 1st 1970). 
	 */
	public static final int DATETIME = 13;
	/** 
	 * This type is used to indicate a datetime value, as an unsigned long int. 
	 * It uses the same representation 
	 * of DateTime_t type to indicate a datetime in LocalTimeZone
	 */
	public static final int DATETIME_TZ = 14;
	/** 
	 * This type is used to indicate a date value, as an unsigned long int. 
	 * A date is a datetime whose time is set to 00:00:00
	 */
	public static final int DATE = 15;
	/** 
	 * This type is used to indicate a time value, as an unsigned long int. 
	 * A time is a datetime whose date is set to January, 1st 1970
	 */
	public static final int TIME = 16;
	/** 
	 * This type is used to indicate a time_tz value, as an unsigned long int. 
	 * TIME_TZ type uses the same representation of Time_t type to indicate
	 * a time in LocalTimeZone
	 */
	public static final int TIME_TZ = 17;
	/** 
	 * This type is used to indicate a fixed decimal number
	 */
	public static final int FIXED = 18;	
	/** 
	 * This type is used to indicate an Base64 data value
	 */
	public static final int BIN_BASE_64 = 19;	
}
