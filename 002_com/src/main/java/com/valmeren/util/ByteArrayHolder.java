package com.valmeren.util;

/**
 * Holds a byte[] that a called method can change (an in/out parameter).
 */
public class ByteArrayHolder {
	/**
	 * Starts as null. setValue keeps the given array itself, so later changes to that array show
	 * here.
	 */
	private byte[] value;

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
