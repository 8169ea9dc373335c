package com.valmeren.bdf;

import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.BusinessElementImpl;

import java.util.Vector;

/**
 * Owns business elements: it makes them while a business document is parsed
 * (the registry hands the parser the manager of a document) and remembers the
 * ones that changed.
 */
public class BusinessDocumentManager {
	protected BusDocFactory factory = new BusDocFactoryImpl();

	/** the business elements that changed, in the order they changed */
	protected Vector changed = new Vector();

	public BusinessDocumentManager() {
	}

	public BusDocFactory getFactory() {
		return factory;
	}

	/**
	 * @return a new business element of this manager
	 */
	public BusinessElement createBusinessElement(String tag) {
		BusinessElement element = factory.createBusinessElement(tag);
		element.setManager(this);
		return element;
	}

	/**
	 * Remembers a changed business element that is not held by a tuple.
	 */
	public void add(BusinessElement element) {
		if (!changed.contains(element)) {
			changed.addElement(element);
		}
	}

	/**
	 * Remembers a changed business element that a tuple holds.
	 */
	public void memorize(BusinessElementImpl element) {
		add(element);
	}

	/**
	 * Forgets a business element.
	 */
	public void release(BusinessElement element) {
		changed.removeElement(element);
	}
}
