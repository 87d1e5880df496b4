package com.ng.integrations.commons.exception;

import org.springframework.http.HttpStatus;

/**
 * A 401 from a remote server; the status is always UNAUTHORIZED.
 */
public class RestTemplateUnauthorizedException extends RuntimeException {

	/**
	 * The status argument is dropped, and no getter returns it.
	 */
	public RestTemplateUnauthorizedException(HttpStatus statusCode, String message) {
		super(message);
	}
}
