package com.valmeren.co;

import java.util.Enumeration;

/**
 * One line of a dataset: the original and the current business element.
 */
public interface Tuple extends BusinessElement {
	public Tuple getNextTuple();

	public BusinessElement getOriginal();

	public BusinessElement getCurrent();

	public void setOriginal(BusinessElement original);

	/**
	 * BusinessElementLink resolves through getBusinessElement, so a current element, once set, is
	 * used in place of the original.
	 */
	public void setCurrent(BusinessElement current);

	/**
	 * @return the current business element, or else the original one
	 */
	public BusinessElement getBusinessElement();

	/**
	 * Both errors and warnings come in through this one method.
	 */
	public void addError(SynchronizationError error);

	public Enumeration getErrors();

	public Enumeration getWarnings();

	public void reset();
}
