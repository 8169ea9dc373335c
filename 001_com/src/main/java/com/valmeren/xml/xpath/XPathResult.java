package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

/**
 * <p>
 * The XPathResult class is a representation of the result of a XPath evaluation. The <tt>getInstance</tt> methods
 * receive as arguments any of the corresponding result types defined in the XPath recommendation. The type of the
 * result can be queried through XPathResult.getType().
 * </p>
 * 
 * 
 */
public class XPathResult {
    
    /* Integer value given at construction. */
    Integer i;

    /**
     * Only stores the integer. iNativeResult stays 0 and iResultType stays -1, so every accessor
     * that checks the handle throws IllegalOperationException.
     */
    XPathResult(Integer o){

    	i = o;
    	
    }
    
    /**
     * Methods used to create native XPathResult methods.
     */
    private static native long getXPathResultInstance0(double iVal);

    /**
     * The numeric suffixes follow the value kind: 0 number, 1 node set, 2 boolean, 3 string, 4
     * custom object. The same scheme is used by setResult0 to setResult4.
     */
    private static native long getXPathResultInstance1(NodeSet oNSet);

    private static native long getXPathResultInstance2(boolean bVal);

    private static native long getXPathResultInstance3(String cVal);

    private static native long getXPathResultInstance4(Object obj);

    /**
     * Returns the raw type code, which getType() maps onto the public constants.
     */
    private static native int getResultType(long iHandle, Object obj);

    private static native void deleteInstance(long iHandle);

    private static native double getResultAsNumber(long iHandle, Object obj);

    private static native long getResultAsNodeset(long iHandle, Object obj);

    private static native boolean getResultAsBoolean(long iHandle, Object obj);

    private static native String getResultAsString(long iHandle, Object obj);

    private static native Object getResultAsCustomObject(long iHandle, Object obj);

    private static native void setResult0(long iHandle, double iVal, Object obj);

    private static native void setResult1(long iHandle, NodeSet oNSet, Object obj);

    private static native void setResult2(long iHandle, boolean bVal, Object obj);

    private static native void setResult3(long iHandle, String cVal, Object obj);

    private static native void setResult4(long iHandle, Object obj, Object res);

    private static native String resToString(long iHandle);

    /**
     * Handle to XPathResult native object
     */
    private long iNativeResult = 0;

    /**
     * Tyoe of XPathResult
     */
    private int iResultType = -1;

    /**
     * Return type is boolean
     */
    public final static int XPATH_BOOLEAN = 1;

    /**
     * Return type is nodeset
     */
    public final static int XPATH_NODESET = 2;

    /**
     * Return type is string
     */
    public final static int XPATH_STRING = 3;

    /**
     * Return type is number
     */
    public final static int XPATH_NUMBER = 4;

    /**
     * Return type is a custom object
     */
    public final static int XPATH_CUSTOM = 5;

    /**
     * Return type is NaN.
     */
    public final static int XPATH_NaN = 10;

    /**
     * Constant representing an invalid result type.
     */
    public final static int XPATH_INVALID = 8;

     static {
        // The native library must be loaded before any native method of this class is called.
        if (!XPath.init) {
          XPath.initialize();
        }
      }
      
    /**
     * Creates an XPathResult without a native result.
     */
    protected XPathResult() {
        // Without a native handle, getType(), every getter and setter, toString() and delete()
        // throw IllegalOperationException.
        iResultType = XPathResult.XPATH_INVALID;
    }

    /**
     * Protected contructor
     * 
     * @param iHandle
     */
    protected XPathResult(long iHandle) {
        // Only a positive handle is accepted. The type stays -1, so the first getType() call asks
        // the native side for it.
        if (iHandle > 0) {
            iNativeResult = iHandle;
        } else {
            throw new IllegalOperationException("Could not create an XPathResult Instance.");
        }
    }

    /**
     * 
     * @param iHandle
     * @param type
     */
    protected XPathResult(long iHandle, int type) {
        // Only a positive handle is accepted. The given type is cached, so getType() makes no
        // native call until a setter resets it.
        if (iHandle > 0) {
            iNativeResult = iHandle;
            iResultType = type;
        } else {
            throw new IllegalOperationException("Could not create an XPathResult Instance.");
        }
    }

    /**
     * Gets a new XPathResult instance of the specified String value.
     * 
     * @param c
     *            value
     * @return
     */
    public static XPathResult getInstance(String c) {
        final long iRes = getXPathResultInstance3(c);
        return new XPathResult(iRes, XPathResult.XPATH_STRING);
    }

    /**
     * Gets a new XPathResult instance of the specified double value.
     * 
     * @param d
     *            value
     * @return
     */
    public static XPathResult getInstance(double d) {
        final long iRes = getXPathResultInstance0(d);
        return new XPathResult(iRes, XPathResult.XPATH_NUMBER);
    }

    /**
     * Gets a new XPathResult instance of the specified boolean value.
     * 
     * @param b
     *            value
     * @return
     */
    public static XPathResult getInstance(boolean b) {
        final long iRes = getXPathResultInstance2(b);
        return new XPathResult(iRes, XPathResult.XPATH_BOOLEAN);
    }

    /**
     * Gets a new XPathResult instance of the specified NodeSet value. The input NodeSet is cleared after creating the
     * result.
     * 
     * @param n
     * @return
     */
    public static XPathResult getInstance(NodeSet n) {
        // The result takes over the set's contents, and n is left empty. A null set or a set that
        // is not valid is rejected before any native call.
        if ((null != n) && n.isValid()) {
            final long iRes = getXPathResultInstance1(n);
            n.clear();
            return new XPathResult(iRes, XPathResult.XPATH_NODESET);
        } else {
            throw new InvalidFormatException("The input nodeset is invalid or null");
        }
    }

    /**
     * Gets a new XPathResult instance of the specified custom Object value.
     * 
     * @param obj
     * @return
     */
    public static XPathResult getInstance(Object obj) {
        final long iRes = getXPathResultInstance4(obj);
        return new XPathResult(iRes, XPathResult.XPATH_CUSTOM);
    }

    /**
     * Gets the type of this XPathResult object.
     * 
     * @return
     */
    public int getType() {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        // -1 means the type is unknown. It is fetched once and cached until a setter resets it.
        if (-1 == iResultType) {
            iResultType = getResultType(iNativeResult, this);
        }
        // Any code other than 1 to 5 or 10 gives XPATH_INVALID. For example, a native code of 7
        // reports XPATH_INVALID.
        switch (iResultType) {
        case 1:
            return XPathResult.XPATH_BOOLEAN;
        case 2:
            return XPathResult.XPATH_NODESET;
        case 3:
            return XPathResult.XPATH_STRING;
        case 4:
            return XPathResult.XPATH_NUMBER;
        case 5:
            return XPathResult.XPATH_CUSTOM;
        case 10:
            return XPathResult.XPATH_NaN;
        default:
            return XPathResult.XPATH_INVALID;
        }
    }

    /**
     * Destroys any native resources used by this object.
     */
    protected void delete() {
        // Deleting twice throws. After the handle is zeroed, every other call on this object
        // throws as well.
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        } else {
            deleteInstance(iNativeResult);
            iNativeResult = 0; // After a delete, the XPathResult object
            // becomes invalid.
        }
    }

    //Override finalizer
    protected void finalize() throws Throwable {
        // Finalization goes through delete(), so subclasses that override delete() control whether
        // the native result is freed here.
        this.delete();
        super.finalize();
    }

    /**
     * Gets the string value of this XPathResult object.
     * 
     * @return
     */
    public String getStringResult() {
        if (getType() == XPATH_STRING) {
            return getResultAsString(iNativeResult, this);
        } else {
            throw new InvalidFormatException("Result type is not XPATH_STRING");
        }
    }

    /**
     * Gets the boolean value of this XPathResult object.
     * 
     * @return
     */
    public boolean getBooleanResult() {
        if (getType() == XPATH_BOOLEAN) {
            return getResultAsBoolean(iNativeResult, this);
        } else {
            throw new InvalidFormatException("Result type is not XPATH_BOOLEAN");
        }
    }

    /**
     * Gets the numeric value of this XPathResult object.
     * 
     * @return
     */
    public double getNumberResult() {
        if (getType() == XPATH_NUMBER) {
            return getResultAsNumber(iNativeResult, this);
        } else {
            throw new InvalidFormatException("Result type is not XPATH_NUMBER");
        }
    }

    /**
     * Removes the node set from this XPathResult object and returns it, or null if there is none.
     * 
     * @return
     */
    public NodeSet removeNodeSetFromResult() {
        if (getType() == XPATH_NODESET) {
            // A handle of 0 or less means the result holds no set, so null is returned. A returned
            // NodeSet is a new wrapper that the caller must manage.
            final long lNativeHandle = getResultAsNodeset(iNativeResult, this);
            if (lNativeHandle > 0) {
                return new NodeSet(lNativeHandle);
            } else {
                return null;
            }
        } else {
            throw new InvalidFormatException("Result type is not XPATH_NODESET");
        }
    }

    /**
     * Gets the custom object value of this XPathResult object.
     * 
     * @return
     */
    public Object getCustomResultObject() {
        if (getType() == XPATH_CUSTOM) {
            return getResultAsCustomObject(iNativeResult, this);
        } else {
            throw new InvalidFormatException("Result type is not XPATH_CUSTOM");
        }
    }

    /**
     * Sets the value of the XPathResult to the specified numeric value.
     * 
     * @param d
     */
    public void setResult(double d) {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        setResult0(iNativeResult, d, this);
        // The new value may have a different type, so the cache is cleared and the next getType()
        // asks the native side.
        iResultType = -1;
    }

    /**
     * Sets the value of the XPathResult to the specified NodeSet value. The specified NodeSet will be made empty after
     * this method.
     * 
     * @param n
     */
    public void setResult(NodeSet n) {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        // The result takes over the set's contents, and n is left empty. The type is re-queried
        // afterwards.
        if ((null != n) && n.isValid()) {
            setResult1(iNativeResult, n, this);
            n.clear();
            iResultType = -1;
        } else {
            throw new InvalidFormatException("The input nodeset is invalid or null");
        }
    }

    /**
     * Sets the value of the XPathResult to the specified String value.
     * 
     * @param c
     */
    public void setResult(String c) {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        // A null string throws here, before the native call.
        if (null == c) {
            throw new IllegalArgumentException("The input String cannot be null");
        }
        setResult3(iNativeResult, c, this);
        iResultType = -1;
    }

    /**
     * Sets the value of the XPathResult to the specified boolean value.
     * 
     * @param b
     */
    public void setResult(boolean b) {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        setResult2(iNativeResult, b, this);
        iResultType = -1;
    }

    /**
     * Sets the value of the XPathResult to the specified Object value.
     * 
     * @param b
     */
    public void setResult(Object b) {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        setResult4(iNativeResult, b, this);
        iResultType = -1;
    }

    @Override
    public String toString() {
        if (0 == iNativeResult) {
            throw new IllegalOperationException("The XPathResult object is invalid.");
        }
        String resStr = resToString(iNativeResult);
        // A node set whose native string is null returns null. Any other type falls back to the
        // custom object's toString(). getCustomResultObject() throws InvalidFormatException unless
        // the type is XPATH_CUSTOM.
        if ((null == resStr) && (getType() != XPATH_NODESET)) {
            final Object obj = getCustomResultObject();
            if (null == obj) {
                throw new InvalidFormatException("Not a valid XPathResult");
            }
            resStr = obj.toString();
        }
        return resStr;
    }
}
