/*
 * Encrypts text with an RSA public key given in Base64. The key bytes are read as an X.509 key
 * spec, the text is encrypted with PKCS#1 padding, and the cipher text is returned Base64-encoded
 * without line breaks.
 */
package com.dortavel.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Rsa加密工具类
 */
public class RsaUtils {
	// 指定加密算法为RSA
	private static final String ALGORITHM = "RSA";

	public static byte[] decodeBase64(String input) throws IOException {
		return Base64.decode(input, Base64.NO_WRAP);
	}

	public static String encryptRsaToBase64(String text, String publicKeyBase64) throws Exception {
		String retStr = "";
		byte[] publicKeyBytes = decodeBase64(publicKeyBase64);
		// getBytes uses the platform default charset. With PKCS#1 padding the input may be at most
		// the key size in bytes minus 11, so 117 bytes for a 1024-bit key, or doFinal throws.
		byte[] keyTotal = encryptRsa(text.getBytes(), publicKeyBytes);
		retStr = Base64.encodeToString(keyTotal, Base64.NO_WRAP);
		return retStr;
	}

	public static byte[] encryptRsa(byte[] text, byte[] publicKeyBase64) throws Exception {
		// 初始化公钥
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBase64);
		// 指定RSA算法
		// 取公钥
		PublicKey publicKey = KeyFactory.getInstance(ALGORITHM).generatePublic(x509EncodedKeySpec);

		// 对数据进行加密，指定加密算法
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		return cipher.doFinal(text);

	}

}
