/*
 * Hashes text to a fixed-length lowercase hex string.
 */
package com.dortavel.common.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * Hex MD5 of the text's UTF-8 bytes.
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0..255, and %02x pads values below 16 with a zero, so each of the
                // 16 digest bytes gives two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the text's hashCode in decimal is returned, which is shorter and can be
            // negative.
            return String.valueOf(text.hashCode());
        }
    }
}
