package com.valmeren.util;

/**
 * Conversions between byte arrays and their hexadecimal text, two
 * upper case hex digits per byte.
 */
public class HexString {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * @param s hex digits, two per byte (upper or lower case)
	 * @return the bytes the digits stand for
	 */
	public static byte[] hexString2ByteArray(String s) {
		// An odd last digit is ignored. For example, "ABC" gives one byte, 0xAB.
		int length = s.length() / 2;
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4)
					| Character.digit(s.charAt(2 * i + 1), 16));
		}
		return result;
	}

	/**
	 * @return the hex digits of the bytes as a String
	 */
	public static String byteArray2HexString(byte[] bytes) {
		return new String(byteArray2HexChars(bytes));
	}

	/**
	 * @return the hex digits of the bytes, each digit as one ASCII byte
	 */
	public static byte[] byteArray2HexByteArray(byte[] bytes) {
		char[] digits = byteArray2HexChars(bytes);
		byte[] result = new byte[digits.length];
		for (int i = 0; i < digits.length; i++) {
			result[i] = (byte) digits[i];
		}
		return result;
	}

	private static char[] byteArray2HexChars(byte[] bytes) {
		char[] digits = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the shift drops the sign bits. Byte 0xA5 (-91) >> 4 is -6, and & 0x0f
			// gives 10, so the digit is 'A'.
			digits[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			digits[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return digits;
	}
}
