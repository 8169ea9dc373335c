package com.valmeren.util;

/**
 * Holds a short that a called method can change (an in/out parameter).
 */
public class ShortHolder {
	/**
	 * Starts as zero until a called method sets it.
	 */
	private short value;

	public short shortValue() {
		return value;
	}

	public void setValue(short value) {
		this.value = value;
	}
}
