package com.ng.integrations.commons.utilities;

import java.util.Map;

import lombok.Data;

@Data
public class FintechConfigurationProperties {
	/**
	 * Maps a setting's name to its value. Values may be null, as the tests expect for tokenauth.
	 */
	private Map<String, String> map;
}
