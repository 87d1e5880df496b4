package com.ng.integrations.commons.utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;

/**
 * Reads RSA keys; each format from a file path or from a classpath resource.
 */
public class KeyUtility {

	/** A PKCS#8 PEM private key. */
	public static PrivateKey getPrivateKeyPem(String fileName) throws Exception {
		// A missing path throws NoSuchFileException here. pemBody closes the stream.
		return privateKeyPem(Files.newInputStream(Paths.get(fileName)));
	}

	public static PrivateKey getPrivateKeyPemFromClassPath(String fileName) throws Exception {
		return privateKeyPem(classPath(fileName));
	}

	/** The private key of a PKCS#12 file. */
	public static PrivateKey getPrivateKeyPwdPFX(String fileName, String password) throws Exception {
		return privateKeyPfx(Files.newInputStream(Paths.get(fileName)), password);
	}

	public static PrivateKey getPrivateKeyPwdPfxFromClassPath(String fileName, String password) throws Exception {
		return privateKeyPfx(classPath(fileName), password);
	}

	/** A "BEGIN PUBLIC KEY" PEM. */
	public static PublicKey getPublicKeyFromPublicFile(String fileName) throws Exception {
		return publicKeyPem(Files.newInputStream(Paths.get(fileName)));
	}

	public static PublicKey getPublicKeyFromClasspathPublicFile(String fileName) throws Exception {
		return publicKeyPem(classPath(fileName));
	}

	/** The public key of an X.509 certificate. */
	public static PublicKey readPublicKey(String fileName) throws Exception {
		return certificateKey(Files.newInputStream(Paths.get(fileName)));
	}

	public static PublicKey getPublicKeyFromPublicFileFromClassPath(String fileName) throws Exception {
		return certificateKey(classPath(fileName));
	}

	private static InputStream classPath(String fileName) throws IOException {
		// Names are relative to the classpath root with no leading slash, e.g. "key.pem".
		// getResourceAsStream gives null instead of throwing, so the check below turns null into
		// FileNotFoundException.
		InputStream in = KeyUtility.class.getClassLoader().getResourceAsStream(fileName);
		if (in == null) {
			throw new FileNotFoundException(fileName + " is not on the classpath");
		}
		return in;
	}

	private static byte[] pemBody(InputStream in) throws IOException {
		// try (in) closes the caller's stream on success and on failure.
		try (in) {
			String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
			// The pattern matches only uppercase letters and spaces between the dashes, e.g.
			// "-----END PUBLIC KEY-----". The MIME decoder then skips the line breaks.
			return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		}
	}

	private static PrivateKey privateKeyPem(InputStream in) throws Exception {
		// The body must be PKCS#8 ("BEGIN PRIVATE KEY"). A PKCS#1 "BEGIN RSA PRIVATE KEY" body
		// throws InvalidKeySpecException.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pemBody(in)));
	}

	private static PublicKey publicKeyPem(InputStream in) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pemBody(in)));
	}

	private static PrivateKey privateKeyPfx(InputStream in, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (in) {
			// The one password opens both the store and the key entry below.
			store.load(in, password.toCharArray());
		}
		// Returns the first key entry in the order the store lists its aliases; certificate-only
		// entries are skipped.
		for (String alias : Collections.list(store.aliases())) {
			if (store.isKeyEntry(alias)) {
				return (PrivateKey) store.getKey(alias, password.toCharArray());
			}
		}
		// A store holding only certificates ends in an IOException, not in null.
		throw new IOException("no private key in the PKCS#12 file");
	}

	private static PublicKey certificateKey(InputStream in) throws Exception {
		try (in) {
			// Only the first certificate in the stream is read.
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		}
	}
}
