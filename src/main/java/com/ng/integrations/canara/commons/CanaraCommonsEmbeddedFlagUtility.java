/*
 * Loads private and public keys for the Canara commons integration, choosing per call between a
 * classpath loader and a file-path loader in KeyUtility according to
 * "canara.commons.fileembedded.flag". Every method reads the flag with "true".equals, so a missing
 * or other value selects the file-path loader.
 */
package com.ng.integrations.canara.commons;

import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.commons.utilities.KeyUtility;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class CanaraCommonsEmbeddedFlagUtility {
	
	@Autowired
	@Qualifier("FintechCanaraCommonsConfigurationProperties")
	public FintechConfigurationProperties properties;

	public PrivateKey getPrivateKeyPem(String fileName) throws Exception {

		PrivateKey privateKey = null;
		if ("true".equals(properties.getMap().get("canara.commons.fileembedded.flag"))) {
			privateKey = KeyUtility.getPrivateKeyPemFromClassPath(fileName);
		} else {
			privateKey = KeyUtility.getPrivateKeyPem(fileName);
		}
		return privateKey;
	}

	/**
	 * Loads a password-protected PFX private key; the password comes from
	 * "canara.commons.nesl.privatekey.password" and is passed to whichever loader the flag
	 * selects.
	 */
	public PrivateKey getPrivateKeyPemwithPassword(String fileName) throws Exception {

		PrivateKey pvtKey = null;

		String password = properties.getMap().get("canara.commons.nesl.privatekey.password");
		if ("true".equals(properties.getMap().get("canara.commons.fileembedded.flag"))) {
			pvtKey = KeyUtility.getPrivateKeyPwdPfxFromClassPath(fileName, password);
		} else {
			pvtKey = KeyUtility.getPrivateKeyPwdPFX(fileName, password);
		}
		return pvtKey;
	}
	
	
	
	public PublicKey readPublicKey(String signKeyName) throws Exception {
		
		PublicKey publicKey = null;
		if ("true".equals(properties.getMap().get("canara.commons.fileembedded.flag"))) {
			publicKey = KeyUtility.getPublicKeyFromPublicFileFromClassPath(signKeyName);
		} else {
			publicKey = KeyUtility.readPublicKey(signKeyName);
		}
		return publicKey;
	}
	
	
	/**
	 * Same flag switch as readPublicKey but through different KeyUtility loaders; the classpath
	 * branch also prints the key name and the loaded key to standard output.
	 */
	public PublicKey getPublicKeyPem(String signKeyName) throws Exception {

		PublicKey publicKey = null;
		if ("true".equals(properties.getMap().get("canara.commons.fileembedded.flag"))) {
			System.out.println("before getting public key" + signKeyName);
			publicKey = KeyUtility.getPublicKeyFromClasspathPublicFile(signKeyName);
			System.out.println("signature: " + publicKey);
		} else {
			publicKey = KeyUtility.getPublicKeyFromPublicFile(signKeyName);
		}
		return publicKey;
	}
	
}
