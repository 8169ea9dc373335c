package com.valmeren.util;

/**
 * Holds a float that a called method can change (an in/out parameter).
 */
public class FloatHolder {
	/**
	 * Starts as 0.0f until a called method sets it.
	 */
	private float value;

	public float floatValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
