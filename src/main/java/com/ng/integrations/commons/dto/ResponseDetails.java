package com.ng.integrations.commons.dto;

import lombok.Data;

@Data
public class ResponseDetails {
	private Object body;
	/**
	 * The HTTP status, e.g. 200; an int, so 0 until it is set.
	 */
	private int responseCode;
}
