package com.valmeren.co;

/**
 * A request for data or for a call, in a given language.
 */
public interface Constructor extends CommunicationObject, BusinessElement {
	/**
	 * BusDocFactory.createConstructor picks the implementation by this language.
	 */
	public String getLanguage();
}
