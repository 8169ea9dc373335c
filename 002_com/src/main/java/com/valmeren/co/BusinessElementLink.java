package com.valmeren.co;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Links the business elements that refer (href="#id") to the business
 * element of one tuple (id="id"), the resource.
 */
public class BusinessElementLink {
	private String identifier;
	private Tuple tuple;
	private Vector elements = new Vector();

	public BusinessElementLink(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Replacing the tuple changes the resource seen by every element that refers to it.
	 */
	public void setTuple(Tuple tuple) {
		this.tuple = tuple;
	}

	/**
	 * @return the business element of the linked tuple, or null if no tuple is linked yet
	 */
	public BusinessElement getResource() {
		return (tuple == null) ? null : tuple.getBusinessElement();
	}

	/**
	 * @return the business elements that refer to the resource
	 */
	public Enumeration getBusinessElements() {
		// A copy is enumerated, so elements can be added or removed during the enumeration.
		return ((Vector) elements.clone()).elements();
	}

	public void addBusinessElement(BusinessElement element) {
		// Each element is kept once; adding it again has no effect.
		if (!elements.contains(element)) {
			elements.addElement(element);
		}
	}

	public void removeBusinessElement(BusinessElement element) {
		elements.removeElement(element);
	}
}
