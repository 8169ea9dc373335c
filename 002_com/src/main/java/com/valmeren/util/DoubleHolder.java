package com.valmeren.util;

/**
 * Holds a double that a called method can change (an in/out parameter).
 */
public class DoubleHolder {
	/**
	 * Starts as 0.0 until a called method sets it.
	 */
	private double value;

	public double doubleValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
