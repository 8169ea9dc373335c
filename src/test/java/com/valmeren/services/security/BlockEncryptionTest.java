package com.valmeren.services.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valmeren.util.HexString;

import java.security.InvalidKeyException;

import org.junit.jupiter.api.Test;

class BlockEncryptionTest {

    static final String KEY = "0123456789ABCDEFFEDCBA987654321000112233445566778899AABBCCDDEEFF";

    @Test
    void twofishMatchesThePublishedTestVector() throws Exception {
        // Twofish paper, ECB known answer test, 256-bit key, I=1: all-zero key and plain text
        Object key = Twofish_Algorithm.makeKey(new byte[32]);
        byte[] cipher = Twofish_Algorithm.blockEncrypt(new byte[16], 0, key);
        assertEquals("57FF739D4DC92C1BD7FC01700CC8216F", HexString.byteArray2HexString(cipher));
        assertArrayEquals(new byte[16], Twofish_Algorithm.blockDecrypt(cipher, 0, key));
        assertThrows(InvalidKeyException.class, () -> Twofish_Algorithm.makeKey(new byte[29]));
    }

    @Test
    void encryptsAndDecryptsStrings() {
        String secret = "licence 6069 for James, valid until 2027";
        String encrypted = BlockEncryption.Encrypt(secret, KEY);
        assertEquals(96, encrypted.length());
        assertNotEquals(HexString.byteArray2HexString(secret.getBytes()), encrypted);
        assertEquals(secret, BlockEncryption.DecryptToString(encrypted, KEY));
        assertEquals(secret, BlockEncryption.DecryptToString(encrypted, KEY.toLowerCase()));
        assertNotEquals(secret, BlockEncryption.DecryptToString(encrypted, KEY.replace('0', '1')));
        byte[] bytes = BlockEncryption.DecryptToByteArray(BlockEncryption.Encrypt(new byte[] { 1, 2, 3 }, KEY), KEY);
        assertArrayEquals(new byte[] { 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, bytes);
    }

    @Test
    void aKeyOfTheWrongLengthIsRefused() {
        assertEquals("", BlockEncryption.Encrypt("text", "LICENSE_CACHE_KEY_PLACEHOLDER"));
        assertNull(BlockEncryption.DecryptToString("00", "LICENSE_CACHE_KEY_PLACEHOLDER"));
    }
}
