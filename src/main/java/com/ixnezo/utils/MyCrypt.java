/*
 * Hashes a byte range with MD5 and writes the 16-byte digest as 32 lower-case hex digits, mapping
 * each 4-bit half through HEX.
 */
package com.ixnezo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyCrypt {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the first len bytes of data, as 32 lower-case hex characters (ASCII bytes).
     */
    public static byte[] encodeByMd5(byte[] data, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, len);
            byte[] digest = md.digest();
            byte[] out = new byte[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High half first; the mask undoes sign extension, e.g. byte 0xA5 is -91, shifts
                // to -6, masks to 10, giving 'a'.
                out[i * 2] = (byte) HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = (byte) HEX[digest[i] & 0x0f];
            }
            return out;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
