package com.valmeren.util;

/**
 * Holds a String that a called method can change (an in/out parameter).
 */
public class StringHolder {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the String held
	 */
	public String toString() {
		return value;
	}
}
