package com.garrarix.b3.server;

import com.valmeren.co.BusinessDataElement;
import com.valmeren.co.dom.BusinessDataElementImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;
import com.valmeren.xml.dom.ElementImpl;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * This class implements the Parameter interface. An instance of this class contains an incoming parameter of the
 * server.
 *  
 */
public class ParameterImpl implements IParameter {
	private static final String ATTR_TYPE = "dt"; //$NON-NLS-1$
	private static final String ATTR_ELEM = "ct"; //$NON-NLS-1$
	private static final String ATTR_RETURN = "rt"; //$NON-NLS-1$
	private static final String ATTR_SCOPE = "scope"; //$NON-NLS-1$
	private static final String ATTR_DIMS = "dims"; //$NON-NLS-1$
	private static final String TYPE_ELEMENT_STR = "elements"; //$NON-NLS-1$
	private static final String TYPE_ENUMERATION_STR = "enumeration"; //$NON-NLS-1$
	private static final String TYPE_STRING_STR = "string"; //$NON-NLS-1$
	private static final String TYPE_NUMBER_STR = "number"; //$NON-NLS-1$
	private static final String TYPE_INT_STR = "int"; //$NON-NLS-1$
	private static final String TYPE_BOOLEAN_STR = "boolean"; //$NON-NLS-1$
	private static final String TYPE_DATETIME_STR = "dateTime"; //$NON-NLS-1$
	private static final String TYPE_DATETIME_TZ_STR = "dateTime.tz"; //$NON-NLS-1$
	private static final String TYPE_DATE_STR = "date"; //$NON-NLS-1$
	private static final String TYPE_TIME_STR = "time"; //$NON-NLS-1$
	private static final String TYPE_TIME_TZ_STR = "time.tz"; //$NON-NLS-1$
	private static final String TYPE_I1_STR = "i1"; //$NON-NLS-1$
	private static final String TYPE_I2_STR = "i2"; //$NON-NLS-1$
	private static final String TYPE_I4_STR = "i4"; //$NON-NLS-1$
	private static final String TYPE_I8_STR = "i8"; //$NON-NLS-1$
	private static final String TYPE_UI1_STR = "ui1"; //$NON-NLS-1$
	private static final String TYPE_UI2_STR = "ui2"; //$NON-NLS-1$
	private static final String TYPE_UI4_STR = "ui4"; //$NON-NLS-1$
	private static final String TYPE_UI8_STR = "ui8"; //$NON-NLS-1$
	private static final String TYPE_R4_STR = "r4"; //$NON-NLS-1$
	private static final String TYPE_R8_STR = "r8"; //$NON-NLS-1$
	private static final String TYPE_BIN_BASE64_STR = "bin.base64"; //$NON-NLS-1$
	private static final String TYPE_XML_NODE_STR = "xml.node"; //$NON-NLS-1$

	private static final String SCOPE_IN_STR = "in"; //$NON-NLS-1$
	private static final String SCOPE_OUT_STR = "out"; //$NON-NLS-1$
	private static final String SCOPE_INOUT_STR = "inout"; //$NON-NLS-1$

	/**
	 * Holds the incoming element itself, and getValueElement returns this same reference.
	 */
	private Element m_parameterData = null; // the XML data
	private Element m_returnData = null; // the XML return data
	private String m_name = null; // name of the parameter
	private int m_type = TYPE_ELEMENT; // type of the parameter
	private int m_scope = SCOPE_IN; // scope of the parameter
	private int m_dims = 0; // array dimension

	/**
	 * Maps each type attribute string to its IParameter code; filled once in the static block and
	 * only read afterwards.
	 */
	private static Hashtable s_typeTable = new Hashtable(); // table to check valid types

	// initialize the table to check valid types
	static {
		s_typeTable.put(TYPE_ELEMENT_STR, new Integer(TYPE_ELEMENT));
		s_typeTable.put(TYPE_ENUMERATION_STR, new Integer(TYPE_ENUMERATION));
		s_typeTable.put(TYPE_STRING_STR, new Integer(TYPE_STRING));
		s_typeTable.put(TYPE_NUMBER_STR, new Integer(TYPE_NUMBER));
		s_typeTable.put(TYPE_INT_STR, new Integer(TYPE_INT));
		s_typeTable.put(TYPE_BOOLEAN_STR, new Integer(TYPE_BOOLEAN));
		s_typeTable.put(TYPE_DATETIME_STR, new Integer(TYPE_DATETIME));
		s_typeTable.put(TYPE_DATETIME_TZ_STR, new Integer(TYPE_DATETIME_TZ));
		s_typeTable.put(TYPE_DATE_STR, new Integer(TYPE_DATE));
		s_typeTable.put(TYPE_TIME_STR, new Integer(TYPE_TIME));
		s_typeTable.put(TYPE_TIME_TZ_STR, new Integer(TYPE_TIME_TZ));
		s_typeTable.put(TYPE_I1_STR, new Integer(TYPE_I1));
		s_typeTable.put(TYPE_I2_STR, new Integer(TYPE_I2));
		s_typeTable.put(TYPE_I4_STR, new Integer(TYPE_I4));
		s_typeTable.put(TYPE_I8_STR, new Integer(TYPE_I8));
		s_typeTable.put(TYPE_UI1_STR, new Integer(TYPE_UI1));
		s_typeTable.put(TYPE_UI2_STR, new Integer(TYPE_UI2));
		s_typeTable.put(TYPE_UI4_STR, new Integer(TYPE_UI4));
		s_typeTable.put(TYPE_UI8_STR, new Integer(TYPE_UI8));
		s_typeTable.put(TYPE_R4_STR, new Integer(TYPE_R4));
		s_typeTable.put(TYPE_R8_STR, new Integer(TYPE_R8));
		s_typeTable.put(TYPE_BIN_BASE64_STR, new Integer(TYPE_BIN_BASE64));
		s_typeTable.put(TYPE_XML_NODE_STR, new Integer(TYPE_XML_NODE));
	}

	/**
	 * returns the 'value' subnode of this parameter
	 * 
	 */
	public Element getValueElement() {
		return m_parameterData;
	}

	/**
	 * sets the returned output value for this parameter which must be an out parameter
	 * 
	 */
	public void setValue(String s) {
		BusinessDataElementImpl impl = new BusinessDataElementImpl(s);
		// Appends to the return element, which the constructor creates only for out and inout
		// scopes.
		m_returnData.appendChild(impl);
	}

	/**
	 * sets the returned output value for this parameter which must be scope out's instance value
	 * 
	 */
	public void setValue(Element e) {
		// Replaces the return element built by the constructor rather than appending to it;
		// ReturnParameterImpl overrides this to append.
		m_returnData = e;
	}

	/**
	 * creates an instance of this class. The DOM data gets parsed and the parameter attributes are accessible
	 * afterwards.
	 * 
	 * @param param
	 *            an element containing the parameter values as a DOM.
	 */
	public ParameterImpl(Element param) throws BusException {
		m_parameterData = param;

		// The element's tag name is the parameter name and also names the return element.
		m_name = param.getNodeName();

		String attrValue;

		// check for type attribute

		attrValue = param.getAttribute(ATTR_TYPE);
		// An empty dt falls back to ct, so dt wins when both are set.
		if ((attrValue == null) || attrValue.equals("")) { //$NON-NLS-1$
			// maybe elementType?
			attrValue = param.getAttribute(ATTR_ELEM);
		}

		if (attrValue == null) {
			// Logged only when bit 0x4000000 of Log.MASK is set; the exception is thrown either
			// way.
			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.message("ParameterImpl: parameter " + m_name + " has no type attribute"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new BusException("parameter has no type attribute"); //$NON-NLS-1$
		}

		// The lookup is exact and case-sensitive: "String" is rejected as unknown while "string"
		// gives TYPE_STRING.
		Integer intObj = (Integer) s_typeTable.get(attrValue);
		if (intObj == null) {
			// the parameter type is invalid
			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.message("ParameterImpl: parameter " + m_name + " has unknown type " + attrValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new BusException("parameter has unknown type attribute"); //$NON-NLS-1$
		}

		m_type = intObj.intValue();

		// read the required scope

		attrValue = param.getAttribute(ATTR_SCOPE);
		// Any value other than "out" or "inout", including "in", empty or misspelled, keeps the
		// default SCOPE_IN.
		if (attrValue != null) {
			if (attrValue.equals(SCOPE_OUT_STR))
				m_scope = SCOPE_OUT;
			else if (attrValue.equals(SCOPE_INOUT_STR))
				m_scope = SCOPE_INOUT;
		}

		// read the array dimension

		attrValue = param.getAttribute(ATTR_DIMS);
		if ((attrValue != null) && !attrValue.equals("")) { //$NON-NLS-1$
			try {
				// A non-numeric dims such as "2x" yields 0, the same as no attribute; a negative
				// number like "-1" is kept as is.
				m_dims = Integer.parseInt(attrValue);
			} catch (Exception e) {
				m_dims = 0;
			}
		}

		// if we need to return a value, then create the return element

		if (m_scope != SCOPE_IN) {
			m_returnData = new ElementImpl(m_name);
		}
	}

	/**
	 * gets the value of this parameter as a String.
	 * 
	 */
	public String getValueString() {
		BusinessDataElement bde;
		// The first child must be a BusinessDataElement; any other node type makes this cast throw
		// ClassCastException.
		bde = (BusinessDataElement) m_parameterData.getFirstChild();
		if (bde != null) {
			return bde.getData();
		}

		// A parameter without children yields "", which callers cannot tell apart from an empty
		// value.
		return ""; // don't return null //$NON-NLS-1$
	}

	/**
	 * gets the scope of the parameter.
	 * 
	 */
	public int getScope() {
		return m_scope;
	}

	/**
	 * gets the name of the parameter.
	 * 
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * gets the type of the parameter.
	 * 
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * returns the internal data for the returned values
	 */
	public Element getReturnData() {
		return m_returnData;
	}

	/**
	 * returns the array dimension, 0 if none is given
	 */
	public int getDims() {
		return m_dims;
	}
}
