/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding and returns standard Base64 without line breaks.
 * Failures from the digest, the cipher or the encoding are thrown to the caller.
 */
package com.talmerix.cloudmall.common.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具：AES（密钥取 key 的 MD5）加密后 Base64 编码，服务端用同一 key 解密
 */
public class CryptoUtils {

	public static String encrypt(String text, String key) throws Exception {
		// An MD5 digest is always 16 bytes, so any key string yields an AES-128 key.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
