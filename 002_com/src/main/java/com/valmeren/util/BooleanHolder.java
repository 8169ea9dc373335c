package com.valmeren.util;

/**
 * Holds a boolean that a called method can change (an in/out parameter).
 */
public class BooleanHolder {
	/**
	 * Starts as false until a called method sets it.
	 */
	private boolean value;

	public boolean booleanValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
