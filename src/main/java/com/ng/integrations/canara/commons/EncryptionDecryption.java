/*
 * Encrypts outgoing Canara request bodies with AES-CBC when "canara.commons.encryption.enabled" is
 * "true", and copies response data into a ResponseDetails body.
 */
package com.ng.integrations.canara.commons;

import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.encryption.EncryptDecryptV5SignUtility;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("CanaraCBSEncryptionDecryption")
public class EncryptionDecryption {

	@Qualifier("FintechCanaraCommonsConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;
	
	
	/**
	 * Returns the body unchanged when encryption is off; otherwise key and IV are the bytes of the
	 * configured strings in the platform default charset, and any failure becomes an
	 * IllegalStateException, so in that mode an unencrypted body is never returned.
	 */
	public byte[] populateCanaraRequestBody(byte[] body) {
		 
		if (properties.getMap().get("canara.commons.encryption.enabled").equals("true")) {
			try {
				
				body = EncryptDecryptV5SignUtility.encryptAesCbc(body,properties.getMap().get("canara.commons.secretkey").getBytes(),
						properties.getMap().get("canara.commons.iv").getBytes());
			} catch (Exception e) {
				throw new IllegalStateException("Request body encryption failed", e);
			}

		}
		return body;
 }
	
	
	/**
	 * Stores data as the body of dto; the flag is read with equals on the looked-up value, so its
	 * key must be configured.
	 */
	public void populateCanaraBodyFromResponse(ResponseDetails dto, String data) {
		if (properties.getMap().get("canara.commons.encryption.enabled").equals("true")) {
			byte response[] = null;
			try {
				
				if (response != null)
					dto.setBody(new String(response));
				else
					dto.setBody(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dto.setBody(data);
		}
	}
}
