package com.valmeren.util;

/**
 * Holds a int that a called method can change (an in/out parameter).
 */
public class IntHolder {
	/**
	 * Starts as zero until a called method sets it.
	 */
	private int value;

	public int intValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
