package com.garrarix.b3.boi1;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BusinessElementImpl;

import java.util.Hashtable;

/**
 * Base of the business objects. A business object keeps its data in its node,
 * a business element. Each business object class registers its names
 * (tag, short name, class name) with putBusinessObjectInfo.
 */
public abstract class BusinessObject {
	private static Hashtable s_names = new Hashtable();

	private BusinessElementImpl m_node;

	protected BusinessObject() {
	}

	/**
	 * Registers the names of a business object class.
	 *
	 * @param names the tag, the short name and the class name
	 * @param dependencies the business object classes it holds
	 */
	protected static void putBusinessObjectInfo(Class type, String[] names, Class[] dependencies) {
		s_names.put(type, names);
	}

	/**
	 * @return the names registered for the class (tag, short name, class name), or null
	 */
	public static String[] getNames(Class type) {
		return (String[]) s_names.get(type);
	}

	/**
	 * @return the business element holding the data of this object
	 */
	public BusinessElement getNode() {
		return m_node;
	}

	protected static BusinessElementImpl getBusinessElement(BusinessObject b) {
		return b.m_node;
	}
}
