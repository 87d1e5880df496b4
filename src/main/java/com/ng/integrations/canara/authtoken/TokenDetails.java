package com.ng.integrations.canara.authtoken;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * The token server's JSON answer; its other fields (token_type, expires_in, ...) are ignored.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenDetails {
	/**
	 * Jackson leaves either field null when the answer lacks it.
	 */
	@JsonProperty("access_token")
	private String accessToken;

	@JsonProperty("refresh_token")
	private String refreshToken;
}
