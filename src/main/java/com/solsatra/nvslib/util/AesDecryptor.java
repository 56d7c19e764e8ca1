/*
 * Decrypts text with AES. The passphrase is hashed with SHA-256 and written as lowercase hex, and
 * the first 16 hex characters become the 16 key bytes. decrypt passes its input through
 * NvsFacade.decode and then deciphers it. It returns null if any step throws.
 */
package com.solsatra.nvslib.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Classe com métodos para descriptografia.
 */
public class AesDecryptor {

	private static AesDecryptor instance;

	private final String algorithm;

	public AesDecryptor() {
		algorithm = "AES";
	}

	public static AesDecryptor getInstance() {
		if (instance == null) {
			instance = new AesDecryptor();
		}
		return instance;
	}

	private byte[] deriveKey(final String secretKey) {

		return sha256Hex(secretKey).getBytes();
	}

	private String sha256Hex(final String string) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
			mDigest.reset();
			mDigest.update(string.getBytes("UTF-8"));
			byte[] byteData = mDigest.digest();

			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
				// 0x0a becomes "10a", then "0a".
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
		} catch (Exception ex) {
		}
		// Keeps 16 of the 64 hex characters. If hashing threw, sb is empty and this substring
		// throws, which makes decrypt return null.
		return sb.toString().substring(0, 16);
	}

	public String decrypt(final String string, final String aesKey) {
		String result = null;
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(deriveKey(aesKey),
					algorithm);
			Cipher cipher;
			// "AES" alone takes the provider's default mode and padding.
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] qr = NvsFacade
					.decode(string);
			byte[] result2 = cipher.doFinal(qr);
			// Decodes the plaintext bytes with the platform default charset.
			result = new String(result2);
		} catch (Exception e) {
		}
		return result;
	}
}
