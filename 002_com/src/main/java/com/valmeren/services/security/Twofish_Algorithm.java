package com.valmeren.services.security;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The Twofish block cipher (16-byte blocks, keys of 16, 24 or 32 bytes) in the
 * shape of the Twofish reference code: a session key is made once and
 * handed to every block call. The cipher itself is BouncyCastle's TwofishEngine.
 */
public class Twofish_Algorithm {
	private static final int BLOCK_SIZE = 16;

	/**
	 * @param k the user key: 16, 24 or 32 bytes
	 * @return the session key for blockEncrypt and blockDecrypt
	 * @exception InvalidKeyException if the key has another length
	 */
	public static synchronized Object makeKey(byte[] k) throws InvalidKeyException {
		// Only 16, 24 and 32 pass: at least 16, at most 32, and a multiple of 8.
		if (k == null || k.length < 16 || k.length > 32 || k.length % 8 != 0) {
			throw new InvalidKeyException("Incorrect key length");
		}
		return new KeyParameter(k);
	}

	/**
	 * Encrypts the 16-byte block at offset off of in.
	 * @return the cipher text block
	 */
	public static byte[] blockEncrypt(byte[] in, int off, Object sessionKey) {
		return processBlock(true, in, off, sessionKey);
	}

	/**
	 * Decrypts the 16-byte block at offset off of in.
	 * @return the plain text block
	 */
	public static byte[] blockDecrypt(byte[] in, int off, Object sessionKey) {
		return processBlock(false, in, off, sessionKey);
	}

	private static byte[] processBlock(boolean encrypt, byte[] in, int off, Object sessionKey) {
		// A new engine per block, so the calls share no state and need no lock.
		TwofishEngine engine = new TwofishEngine();
		// The session key must be the object returned by makeKey(), or the cast throws
		// ClassCastException.
		engine.init(encrypt, (KeyParameter) sessionKey);
		byte[] out = new byte[BLOCK_SIZE];
		// The input needs 16 bytes from off, or BouncyCastle throws.
		engine.processBlock(in, off, out, 0);
		return out;
	}
}
