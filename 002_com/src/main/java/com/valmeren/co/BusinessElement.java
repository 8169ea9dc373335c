package com.valmeren.co;

import com.valmeren.bdf.BusinessDocumentManager;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An element of business data, owned by a business document manager.
 */
public interface BusinessElement extends Element {
	public BusinessElement createBusinessElement(String tag);

	public void setManager(BusinessDocumentManager manager);

	public BusinessDocumentManager getManager();

	public void setLink(BusinessElementLink link);

	public BusinessElementLink getLink();

	public BusinessElement traverse();

	public BusinessElement createLinkedElement();

	/**
	 * Appends the tuples to the given vector instead of returning them.
	 */
	public void createInsertionTuples(Vector vector, BusDocFactory factory);

	/**
	 * Like createInsertionTuples, the tuples go into the given vector.
	 */
	public void createDeletionTuples(Vector vector, BusDocFactory factory);

	public void initialize(BusinessElement exchange);

	public Tuple getTuple();

	/**
	 * Callers can test this before asking for tuples.
	 */
	public boolean isSynchronizable();
}
