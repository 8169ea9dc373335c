package com.valmeren.util;

/**
 * Holds a byte that a called method can change (an in/out parameter).
 */
public class ByteHolder {
	/**
	 * Starts as zero until a called method sets it.
	 */
	private byte value;

	public byte byteValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}
}
