package com.valmeren.co;

import org.w3c.dom.Element;

/**
 * An object a business document carries after its header.
 */
public interface CommunicationObject extends Element {
	/**
	 * Null after the last communication object; BusDocImpl loops until null.
	 */
	public CommunicationObject getNextCO();
}
