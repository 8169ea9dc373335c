package com.valmeren.util;

import org.w3c.dom.Node;

/**
 * Holds an XML node that a called method can change (an in/out parameter).
 */
public class XMLNodeHolder {
	/**
	 * Starts as null. setValue keeps the given node itself, so changes to that node are shared.
	 */
	private Node value;

	public Node getValue() {
		return value;
	}

	public void setValue(Node value) {
		this.value = value;
	}
}
