package com.ng.integrations.commons.exception;

import org.springframework.http.HttpStatus;

public class RestTemplateRemoteException extends RuntimeException {
	/**
	 * Kept so callers can branch on it, e.g. BAD_REQUEST for invalid_grant.
	 */
	private final HttpStatus statusCode;

	public RestTemplateRemoteException(HttpStatus statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public HttpStatus getStatusCode() {
		return statusCode;
	}
}
