/*
 * AES/ECB/PKCS5Padding keyed with the 16-byte MD5 of the UTF-8 key, so any key string gives an
 * AES-128 key. Any failure, such as a wrong key or corrupt data, yields an empty result instead of
 * an exception.
 */
package com.base.live.net;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥取key的MD5
 */
public class AesUtil {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return c;
	}

	public static byte[] encrypt(String content, String key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static String decrypt(byte[] data, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
