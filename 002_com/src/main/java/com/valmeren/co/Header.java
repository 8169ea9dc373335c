package com.valmeren.co;

import com.valmeren.services.guid.Guid;

import org.w3c.dom.Element;

/**
 * The header of a business document.
 */
public interface Header extends Element {
	public Guid getCorrelationId();

	/**
	 * Replaces the correlation id; BusDocFactoryImpl calls it for each new document.
	 */
	public Guid generateNewCorrelationId();

	public String getTransactionId();

	public Address getSender();

	public Address getReceiver();
}
