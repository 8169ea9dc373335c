package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

/**
 * The Sonic Native XPathResult Object optimally stores the result of the evaluated
 * XPath expression. This class provides the necessary functions to get the result
 * as all the data types supported by XPath/XSLT 1.0 Specification.
 */
public class XPathResult {

	static {
		// Runs once when the class loads, so the native layer is set up before any native method
		// here is called; XPath.init keeps it from being initialized twice.
		if (!XPath.init) {
			XPath.initialize();
		}
	}

	/** Object exchanged with the native layer; the field name may be resolved from native code */
	Integer i;
	
	/**
	 * Function for Java class issuing callback to set Object
	 * @param integer to set 
	 */
	private static native void setInteger(Integer integer);
	
	/**
	 * @return method returning the Object
	 */
	private static native Object getInteger(XPathResult result);
	
	/**
	 * Returns a handle to the Sonic's internal XPathResult Object
	 * @param number number to be stored in XPathResult Object
	 * @return long Sonic Internal XPathResult Object's Handle
	 */
    private static native long getXPathResultInstance0(final double number);

    /**
     * Returns a handle to the Sonic's internal XPathResult Object
     * @param nodeset nodeset to be stored in XPathResult Object
     * @return long Sonic Internal XPathResult Object's Handle
     */
    private static native long getXPathResultInstance1(final NodeSet nodeset);

    /**
     * Returns a handle to the Sonic's internal XPathResult Object
     * @param bool boolean result value
     * @return long Sonic Internal XPathResult Object's Handle
     */
    private static native long getXPathResultInstance2(final boolean bool);
    
    /**
     * Returns a handle to the Sonic's internal XPathResult Object
     * @param string string result value
     * @return long Sonic Internal XPathResult Object's Handle
     */
    private static native long getXPathResultInstance3(final String string);
    
    /**
     * Returns a handle to the Sonic's internal XPathResult Object
     * @param custom custom result value
     * @return long Sonic Internal XPathResult Object's Handle
     */
    private static native long getXPathResultInstance4(final Object custom);
    
    /**
     * Returns the type of result the XPathResult Object holds
     * @param xpathResult Native XPathResult Object Handle
     * @param xPathCompObj XPathResult Object holding the native instance
     * @return Type of result
     */
    private static native int getResultType(final long xpathResult, Object xPathCompObj);

    /**
     * Removes the Native XPathResult Object Handle
     * @param xpathResult Native XPathResult Object Handle
     */
    private static native void deleteInstance(final long xpathResult);
    
    /**
     * Gets the result value as a double precision number
     * @param xpathResult Native XPathResult Object Handle
     * @param xPathCompObj XPathResult Object holding the native instance
     * @return Result as a double
     */
    private static native double getResultAsNumber(final long xpathResult, Object xPathCompObj);
    
    /**
     * Gets the result value as a Native NodeSet Object
     * @param xpathResult Native XPathResult Object Handle
     * @param xPathCompObj XPathResult Object holding the native instance
     * @return Result as a Native NodeSet Object
     */
    private static native long getResultAsNodeset(final long xpathResult, Object xPathCompObj);
    
    /**
     * Gets the result value as a boolean value
     * @param xpathResult Native XPathResult Object Handle
     * @param xPathCompObj XPathResult Object holding the native instance
     * @return Result as a boolean
     */
    private static native boolean getResultAsBoolean(final long xpathResult, Object xPathCompObj);
    
    /**
     * Gets the result value as a string
     * @param xpathResult Native XPathResult Object Handle
     * @param xPathCompObj XPathResult Object holding the native instance
     * @return Result as a string
     */
    private static native String getResultAsString(final long xpathResult, Object xPathCompObj);
    
    /**
     * Gets the result value as a Custom Object
     * @param xpathResult Native XPathResult Object Handle
     * @param xPathCompObj XPathResult Object holding the native instance
     * @return Result as a Custom Object
     */
    private static native Object getResultAsCustomObject(final long xpathResult, Object xPathCompObj);
        
    /**
     * Set the modified result value as a double and resets type information
     * @param xpathResult Native XPathResult Object Handle
     * @param number double number to be stored in XPathResult Object
     * @param xPathCompObj XPathResult Object holding the native instance
     */
    private static native void setResult0(final long xpathResult, final double number, Object xPathCompObj);
    
    /**
     * Set the modified result value as a Native NodeSet Object and resets type information
     * @param xpathResult Native XPathResult Object Handle
     * @param nodeset NodeSet Object to be stored in XPathResult Object
     * @param xPathCompObj XPathResult Object holding the native instance
     */
    private static native void setResult1(final long xpathResult, final NodeSet nodeset, Object xPathCompObj);
    
    /**
     * Set the modified result value as a boolean value and resets type information
     * @param xpathResult Native XPathResult Object Handle
     * @param bool result value to be stored in XPathResult Object
     * @param xPathCompObj XPathResult Object holding the native instance
     */
    private static native void setResult2(final long xpathResult, final boolean bool, Object xPathCompObj);
    
    /**
     * Set the modified result value as a string and resets type information
     * @param xpathResult Native XPathResult Object Handle
     * @param string result value to be stored in XPathResult Object
     * @param xPathCompObj XPathResult Object holding the native instance
     */
    private static native void setResult3(final long xpathResult, final String string, Object xPathCompObj);
    
    /**
     * Set the modified result value as a custom object and resets type information
     * @param xpathResult Native XPathResult Object Handle
     * @param custom custom result value to be stored in XPathResult Object
     * @param xPathCompObj XPathResult Object holding the native instance
     */
    private static native void setResult4(final long xpathResult, final Object custom, Object xPathCompObj);
    
    /**
     * Get the XPathResult Object in string format
     * @param xpathResult Native XPathResult Object Handle
     * @return XPath result Object in string format
     */
    private static native String resToString(final long xpathResult);
    
	/** Shared Memory instance handle */
	private long iNativeResult = 0;
	
	/** XPathResult Result Type */
	private int iResultType = -1;
	
	/** Boolean Result Type */
	public static final int XPATH_BOOLEAN = 1;
	
	/** NodeSet Result Type */
	public static final int XPATH_NODESET = 2;
	
	/** String Result Type */
	public static final int XPATH_STRING = 3;
	
	/** Number Result Type */
	public static final int XPATH_NUMBER = 4;
	
	/** Custom Result Type */
	public static final int XPATH_CUSTOM = 5;
	
	/** Invalid Result Type */
	public static final int XPATH_INVALID = 8;
	//********************** End of Global Variables **************************
	//************************* Constructors **********************************
	/**
	 * Creates an XPathResult holding the given Integer
	 * @param integer Integer to hold
	 */
	XPathResult(Integer integer) {
		// Only the exchanged Integer is set, so iNativeResult stays 0 and iResultType stays -1.
		this.i = integer;
	}

	/**
	 * Initializes XPathResult Instance to invalid type (XPATH_INVALID)
	 */
	protected XPathResult() {
		// No native handle is attached. Because the type is already fixed, getType returns
		// XPATH_INVALID without calling the native layer.
		iResultType = XPATH_INVALID;
	}
	
	/**
	 * Creates a new XPathResult Object based on the native bind instance
	 * @param nativeInstance Sonic Native XPathReult Object Handle
	 */
	protected XPathResult(long nativeInstance) {
		// Handles of zero or below are refused, so every instance built here holds a positive
		// handle for finalize to delete. iResultType stays -1, so the first getType call asks the
		// native layer for the type.
		if (nativeInstance > 0) {
			iNativeResult = nativeInstance;
		}else {
			throw new IllegalOperationException ("Could not create an XPathResult Instance.");
		}
	}
	
	/**
	 * Creates a new XPathResult Object based on the native bind instance and the XPath result type
	 * @param nativeInstance Sonic Native XPathResult Object Handle
	 * @param resultType XPath's Result Type
	 */
	protected XPathResult(long nativeInstance, int resultType) {
		// Same positive-handle rule as above. The given type is cached, so getType skips the
		// native lookup.
		if (nativeInstance > 0) {
			iNativeResult = nativeInstance;
			iResultType = resultType;
		}else {
			throw new IllegalOperationException ("Could not create an XPathResult Instance.");
		}
	}
	
	//****************** Static Instance Generators ***************************
	/**
	 * Creates a new XPathResult Object which holds a string value as result
	 * @param result String value as the result
	 * @return New XPathResult Object
	 */
	public static XPathResult getInstance(final String result) {
		// If the native call returns a handle of 0, the constructor throws
		// IllegalOperationException. The same holds for every getInstance overload.
		long nativeInstance = getXPathResultInstance3(result);
		XPathResult toReturn = new XPathResult(nativeInstance, XPATH_STRING);
		return toReturn;
	}
	
	/**
	 * Creates a new XPathResult Object which holds a double value as result
	 * @param result The double value as the result
	 * @return New XPathResult Object
	 */
	public static XPathResult getInstance(final double result) {
		long nativeInstance = getXPathResultInstance0(result);
		XPathResult toReturn = new XPathResult(nativeInstance, XPATH_NUMBER);
		return toReturn;
	}
	
	/**
	 * Creates a new XPathResult Object which holds a boolean as result
	 * @param result The boolean as the result
	 * @return New XPathResult Object
	 */
	public static XPathResult getInstance(final boolean result) {
		long nativeInstance = getXPathResultInstance2(result);
		XPathResult toReturn = new XPathResult(nativeInstance, XPATH_BOOLEAN);
		return toReturn;
	}
	
	/**
	 * Creates a new XPathResult Object which holds a NodeSet as result
	 * @param result The NodeSet result
	 * @return New XPathResult Object
	 */
	public static XPathResult getInstance(final NodeSet result) {
		// A null or invalid NodeSet is rejected before any native call is made.
		if (null != result && result.isValid()) {
			long nativeInstance = getXPathResultInstance1(result);
			// The NodeSet is cleared only after the native instance has been built from it.
			// Swapping these two steps would hand an already cleared set to the native call.
			result.clear();
			XPathResult toReturn = new XPathResult(nativeInstance, XPATH_NODESET);
			return toReturn;
		}else{
			throw new InvalidFormatException ("The input nodeset is invalid or null");
		}
	}
	
	/**
	 * Creates a new XPathResult Object which holds a Custom Object as result
	 * @param result The Custom Object result
	 * @return New XPathResult Object
	 */
	public static XPathResult getInstance(final Object result) {
		// Overload resolution picks this method only when the argument's static type is none of
		// String, double, boolean or NodeSet. A NodeSet passed as Object lands here and is stored
		// as XPATH_CUSTOM.
		long nativeInstance = getXPathResultInstance4(result);
		XPathResult toReturn = new XPathResult(nativeInstance, XPATH_CUSTOM);
		return toReturn;
	}
	//******************* End of Instance Generators ************************
	
	/**
	 * Returns the type of result the XPathResult Object presently holds
	 * @return type of result the XPathResult Object presently holds
	 */
	public int getType() {
		// -1 means the type is unknown. It is set by the handle-only constructor and by every
		// setResult call, and it is replaced here by a native lookup that is then cached.
		if (iResultType == -1) {
			iResultType = getResultType(iNativeResult, this);
		}
		
		// Any code outside 1 to 5 maps to XPATH_INVALID, whatever the native layer reports.
		switch (iResultType) {
		case 1:
			return XPATH_BOOLEAN;
		case 2:
			return XPATH_NODESET;
		case 3:
			return XPATH_STRING;
		case 4:
			return XPATH_NUMBER;
		case 5:
			return XPATH_CUSTOM;
		default:
			return XPATH_INVALID;
		}
	}
	
	/**
	 * Deletes the instance of the native XPathResult Object
	 */
	@Override
	protected void finalize() throws Throwable {
		// The handle is deleted at most once, because zeroing it makes a repeated call do nothing.
		// XPathResultEx overrides this method, so its handle is never deleted here.
		if (iNativeResult > 0) {
			deleteInstance (iNativeResult);
			iNativeResult = 0;
		}
		super.finalize();
	}

	/**
	 * Gets the result as a string
	 * @return the result as a string
	 */
	public String getStringResult() {
		// Each getter checks the type first, which may trigger the lazy native lookup. On a
		// mismatch it throws InvalidFormatException instead of converting the value.
		if (getType () == XPATH_STRING) {
			return getResultAsString(iNativeResult, this);
		}else{
			throw new InvalidFormatException("Result type is not XPATH_STRING");
		}
	}

	/**
	 * Gets the result as a boolean
	 * @return the result as a boolean
	 */
	public boolean getBooleanResult() {
		if (getType () == XPATH_BOOLEAN) {
			return getResultAsBoolean(iNativeResult, this);
		}else{
			throw new InvalidFormatException("Result type is not XPATH_BOOLEAN");
		}
	}

	/**
	 * Gets the result as a double precision number
	 * @return the result as a double precision number
	 */
	public double getNumberResult() {
		if (getType () == XPATH_NUMBER) {
			return getResultAsNumber(iNativeResult, this);
		}else{
			throw new InvalidFormatException("Result type is not XPATH_NUMBER");
		}
	}
	
	/**
	 * Gets and removes the native XPathResult Object
	 * @return A NodeSet Object on a XPath evaluation result
	 */
	public NodeSet removeNodeSetFromResult () {
		if (getType () == XPATH_NODESET) {
			// A handle of 0 or below yields null, not an empty NodeSet.
			long nativeInstance = getResultAsNodeset(iNativeResult, this);
			if (nativeInstance > 0) {
				return new NodeSet(nativeInstance);
			}else{
				return null;
			}
		}else{
			throw new InvalidFormatException("Result type is not XPATH_NODESET");
		}
	}
	
	/**
	 * Gets the result as a Custom Object
	 * @return the result as a Custom Object
	 */
	public Object getCustomResultObject() {
		if (getType () == XPATH_CUSTOM) {
			return getResultAsCustomObject(iNativeResult, this);
		}else{
			throw new InvalidFormatException("Result type is not XPATH_CUSTOM");
		}
	}
	
	/**
	 * Sets the XPathResult to store the modified double precision number into its internal Object
	 * @param toStore Double precision number to be stored
	 */
	public void setResult(final double toStore) {
		// The cache is reset after the native store, so the next getType reads the new type
		// instead of returning the old one.
		setResult0(iNativeResult, toStore, this);
		iResultType = -1;
	}
	
	/**
	 * Removes the native NodeSet's instance and sets the XPathResult to store the
	 * nodeset into its internal cache
	 * @param nodeset NodeSet Object which is to be removed
	 */
	public void setResult(final NodeSet nodeset) {
		if (null != nodeset && nodeset.isValid()) {
			// The native store is done before clear, in the same order as getInstance(NodeSet).
			setResult1(iNativeResult, nodeset, this);
			nodeset.clear();
			iResultType = -1;
		}else{
			throw new InvalidFormatException ("The input nodeset is invalid or null");
		}
	}
	
	/**
	 * Add the string to XPathResult's internal cache
	 * @param toStore The String to be stored
	 */
	public void setResult(final String toStore) {
		// This setter rejects null before the native call, which the other object setters do not
		// do.
		if (null != toStore) {
			setResult3(iNativeResult, toStore, this);
			iResultType = -1;
		}else{
			throw new InvalidFormatException ("The input String cannot be null");
		}
	}

	/**
	 * Add the boolean to XPathResult's internal cache
	 * @param toStore The boolean to be stored
	 */
	public void setResult(final boolean toStore) {
		setResult2(iNativeResult, toStore, this);
		iResultType = -1;
	}

	/**
	 * Add the Custom Object to XPathResult's internal cache
	 * @param toStore The custom object to be stored
	 */
	public void setResult(final Object toStore) {
		// Overload resolution picks this method only when the argument's static type matches no
		// other setResult overload.
		setResult4(iNativeResult, toStore, this);
		iResultType = -1;
	}
	
	/**
	 * Get the XPathResult Object in string format
	 * @return XPath result Object in string format
	 */
	@Override
	public String toString() {
		// A null native string falls through to the custom object. getCustomResultObject throws
		// InvalidFormatException when the type is not XPATH_CUSTOM, and a null custom object also
		// throws here.
		String result = resToString(iNativeResult);
		if (null == result) {
			Object temp = getCustomResultObject();
			if(null != temp) {
				result = temp.toString();
			}else{
				throw new InvalidFormatException ("Not a valid XPathResult");
			}
		}
		return result;
	}
}
