package com.valmeren.co;

import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.URI;

import org.w3c.dom.Element;

/**
 * The sender or receiver in the header of a business document.
 */
public interface Address extends Element {
	/**
	 * @return the component, looked up in the directory; null if unknown
	 */
	public BusComponent getComponent();

	/**
	 * @return the uri the document was sent to, or null
	 */
	public URI getSentTo();
}
