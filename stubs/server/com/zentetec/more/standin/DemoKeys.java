// A stand-in for the payment platform's server, written from the SDK's requests and parsers; it is
// not the real thing. This file: the demo RSA key pair (stubs/server/demo_*_key.txt) and its uses.
package com.zentetec.more.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Loads the demo key pair: private PKCS#8 Base64 and public X.509 Base64, one line each, from the
 * directory named by the system property "standin.keys.dir" (default stubs/server, relative to the
 * working directory). Signatures are SHA1withRSA over UTF-8 text, ciphers RSA/ECB/PKCS1Padding,
 * both Base64, as the SDK's RSAUtil makes them.
 */
final class DemoKeys {
	static final String DIR_PROPERTY = "standin.keys.dir";

	private final PublicKey publicKey;
	private final PrivateKey privateKey;

	DemoKeys() {
		try {
			KeyFactory kf = KeyFactory.getInstance("RSA");
			publicKey = kf.generatePublic(new X509EncodedKeySpec(b64(text("public"))));
			privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(b64(text("private"))));
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the demo keys from " + dir().toAbsolutePath(), e);
		}
	}

	static Path dir() {
		return Paths.get(System.getProperty(DIR_PROPERTY, "stubs/server"));
	}

	/** The Base64 text of demo_private_key.txt ("private") or demo_public_key.txt ("public"). */
	static String text(String which) {
		Path file = dir().resolve("private".equals(which) ? "demo_private_key.txt" : "demo_public_key.txt");
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.US_ASCII).trim();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file.toAbsolutePath()
					+ " (set -D" + DIR_PROPERTY + "=<dir holding the demo key files>)", e);
		}
	}

	private static byte[] b64(String s) {
		return Base64.getMimeDecoder().decode(s);
	}

	/** True when sig (Base64) is a SHA1withRSA signature of text under the public key. */
	boolean verify(String text, String sig) {
		if (sig == null || sig.trim().isEmpty())
			return false;
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(publicKey);
			s.update(text.getBytes(StandardCharsets.UTF_8));
			return s.verify(b64(sig.trim()));
		} catch (Exception e) {
			return false;
		}
	}

	String sign(String text) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(privateKey);
			s.update(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(s.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Decrypts what the SDK's encryptData made with the public key; null when it cannot. */
	String decrypt(String base64) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(c.doFinal(b64(base64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
