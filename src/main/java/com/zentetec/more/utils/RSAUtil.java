/*
 * Signs and encrypts strings with RSA keys given as Base64 text. Each call decodes the key, builds
 * it through KeyFactory, runs the operation on the UTF-8 bytes of the text and returns Base64.
 * Nothing is cached between calls, so each call uses exactly the key it is given. Every error,
 * from a malformed key to a missing algorithm, is printed and turned into null, which callers must
 * check.
 */
package com.zentetec.more.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * ===============================================
 * |_____RSA加签与加密：私钥为PKCS#8、公钥为X.509，密钥与结果均为Base64
 * ===============================================
 */
public class RSAUtil {
	private static RSAUtil instance;

	private RSAUtil() {
	}

	/**
	 * The instance holds no state; each method works only from its arguments.
	 */
	public static RSAUtil getInstance() {
		if (instance == null) {
			instance = new RSAUtil();
		}
		return instance;
	}

	/**
	 * 以私钥对文本加签（SHA1withRSA），失败时返回null
	 */
	public String signData(String text, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(text.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line, with no line breaks and no trailing newline.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以公钥加密文本（RSA/ECB/PKCS1Padding），失败时返回null
	 */
	public String encryptData(String text, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11. A 1024-bit
			// key therefore takes at most 117 bytes of UTF-8; longer text throws, and the method
			// returns null.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
