/*
 * Builds the HTTP headers for a Canara commons request. Client id and secret are always added.
 * When "canara.commons.encryption.enabled" is "true", the same flag under which
 * EncryptionDecryption encrypts the body, it adds a text/plain content type, the client
 * certificate, a random interaction id, a timestamp, a payload signature, a forwarded-for value
 * and the bearer token. Otherwise only a JSON content type is set and bearerToken is not used.
 */
package com.ng.integrations.canara.commons;

import com.ng.integrations.commons.encryption.EncryptDecryptV5SignUtility;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.time.Instant;
import java.util.Collections;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

@Component
public class CanaraCreds {

	@Qualifier("FintechCanaraCommonsConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties config;

	@Autowired
	private CanaraCommonsEmbeddedFlagUtility canaraCommonsEmbeddedFlagUtility;	
	
	
	public HttpHeaders addCreds( String payload,String bearerToken)
			throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, Exception {
	
		
		HttpHeaders h = new HttpHeaders();
		h.add("x-client-id", config.getMap().get("canara.commons.clientid"));
		h.add("x-Client-Secret",config.getMap().get("canara.commons.clientsecret"));
		
		if("true".equals(config.getMap().get("canara.commons.encryption.enabled"))) {
		
		h.add("Content-Type", "text/plain");
		h.add("x-client-Certificate",base64CertEncode(config.getMap().get("canara.commons.cert.path")));
		h.add("x-api-interaction-id",UUID.randomUUID().toString());
		
		// The signature covers payload exactly as passed in, made with the private key named in
		// configuration and loaded per the file-embedded flag.
		PrivateKey pvtKey = canaraCommonsEmbeddedFlagUtility.getPrivateKeyPem(config.getMap().get("canara.commons.privatekey"));
		String signature = EncryptDecryptV5SignUtility.getSignature(pvtKey, payload);
		// Instant.toString gives an ISO-8601 UTC timestamp taken at the time of signing.
		h.add("x-timestamp",Instant.now().toString());
		h.add("x-signature",signature);
		h.add("x-forwarded-for",config.getMap().get("canara.commons.forwarded.for"));
		h.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		h.setBearerAuth(bearerToken);
		} else {
		h.setContentType(MediaType.APPLICATION_JSON);
		}

		return h;
	}
	
	/**
	 * Reads a PEM certificate file as text and strips the BEGIN/END markers and all whitespace,
	 * leaving only the base64 body on one line; if reading fails the error is printed and null is
	 * returned.
	 */
	private String base64CertEncode(String fileName) {
		String certEncoded = null;
		try {
			
			byte[] certBytes  = Files.readAllBytes(Paths.get(fileName));
			certEncoded = new String(certBytes);
			return certEncoded.replaceAll("-----BEGIN CERTIFICATE-----", "")
					  .replaceAll("-----END CERTIFICATE-----", "")
					  .replaceAll("\\s", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return certEncoded;
	}
	
}
