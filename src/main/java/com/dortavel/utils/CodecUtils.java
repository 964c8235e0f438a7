/*
 * Thin static wrappers over Android Base64 and java.security.MessageDigest; each digest call
 * creates a fresh instance, so the methods share no state.
 */
package com.dortavel.utils;

import android.util.Base64;

// Base64 编解码与摘要工具
public abstract class CodecUtils {

    public static byte[] decodeBase64(String value) throws Exception {
        return Base64.decode(value, Base64.DEFAULT);

    }

    public static String encodeBase64(byte[] bytes) throws Exception {
        // Base64.DEFAULT inserts line terminators into the output, so the encoded string contains
        // newlines.
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }

    public static byte[] md5(byte[] data) throws Exception {
        java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    public static byte[] sha1(byte[] data) throws Exception {
        // The algorithm name SHA selects SHA-1.
        java.security.MessageDigest sha = java.security.MessageDigest
                .getInstance("SHA");
        sha.update(data);
        return sha.digest();
    }


}
