package com.dortavel.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the account fields that UserStore keeps in the local database.
 */
public class DesCodec {

    /**
     * A DES key text made from the seed: the hex MD5 of its UTF-8 bytes.
     */
    public static String encodeText(String seed) {
        try {
            byte[] md5 = CodecUtils.md5(seed.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return seed;
        }
    }

    public static byte[] encryptDes(byte[] data, String key) throws Exception {
        return des(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptDes(byte[] data, String key) throws Exception {
        return des(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] des(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                new SecureRandom());
        return cipher.doFinal(data);
    }
}
