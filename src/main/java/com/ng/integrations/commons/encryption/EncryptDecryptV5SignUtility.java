package com.ng.integrations.commons.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptV5SignUtility {

	/**
	 * AES/CBC/PKCS5Padding; returns the Base64 text of the cipher, as bytes.
	 */
	public static byte[] encryptAesCbc(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key length picks AES-128, 192 or 256 (16, 24 or 32 bytes), and any other length
		// throws InvalidKeyException. The IV must be 16 bytes.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// Padding fills whole 16-byte blocks: 33 input bytes give 48 cipher bytes, or 64 Base64
		// characters.
		return Base64.getEncoder().encode(cipher.doFinal(data));
	}

	/**
	 * The Base64 SHA256withRSA signature of the payload's UTF-8 bytes.
	 */
	public static String getSignature(PrivateKey key, String payload) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(key);
		signature.update(payload.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
