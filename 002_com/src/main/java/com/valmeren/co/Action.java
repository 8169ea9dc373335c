package com.valmeren.co;

import org.w3c.dom.Element;

/**
 * The action of a control.
 */
public interface Action extends Element {
	public void setActionType(String type);

	public String getActionType();

	/**
	 * The parameter has no getter, unlike the type.
	 */
	public void setActionParameter(String parameter);
}
