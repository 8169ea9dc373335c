package com.garrarix.b3.server;

import com.valmeren.exception.BusException;

import org.w3c.dom.Element;

/**
 * This class implements a return parameter. An instance of this class contains an outgoing return parameter.
 *  
 */

public class ReturnParameterImpl extends ParameterImpl {

	/**
	 * appends the given element to the returned data
	 */
	public void setValue(Element e) {
		// Appends rather than replaces, so repeated calls add several children; the return element
		// exists only for out or inout scope.
		this.getReturnData().appendChild(e);
	}

	/**
	 * creates an instance of this class. The DOM data gets parsed and the parameter attributes are accessible
	 * afterwards.
	 * 
	 * @param e
	 *            an element containing the resulting parameter values as a DOM.
	 */
	public ReturnParameterImpl(Element e) throws BusException {
		super(e);
	}
}
