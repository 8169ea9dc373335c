package com.valmeren.services.datatypes;

import java.util.Base64;

/**
 * Conversions between binary data and its Base64 text, as binary
 * business elements carry it.
 */
public class BinBase64 {
	public static byte[] ByteArrayFromBase64String(String s) {
		// The MIME decoder ignores line breaks, so wrapped Base64 text decodes as well.
		return Base64.getMimeDecoder().decode(s);
	}

	public static String Base64StringFromByteArray(byte[] b) {
		// The encoded text is one line, with no line breaks.
		return Base64.getEncoder().encodeToString(b);
	}
}
