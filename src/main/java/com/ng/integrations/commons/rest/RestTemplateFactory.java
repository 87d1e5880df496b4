package com.ng.integrations.commons.rest;

import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {

	private final RestTemplateBuilder builder;

	// The settings of the module that owns the factory; none of them configures the template.
	public RestTemplateFactory(RestTemplateBuilder builder, FintechConfigurationProperties properties) {
		this.builder = builder;
	}

	/**
	 * A template whose error statuses come out as RestTemplateUnauthorizedException (401) or
	 * RestTemplateRemoteException (any other), with the response body as the message.
	 */
	public RestTemplate createRestTemplate(String prefix) {
		// errorHandler returns a new builder, so the shared builder is left as it is and each call
		// yields a fresh template.
		return builder.errorHandler(new DefaultResponseErrorHandler() {
			@Override
			public void handleError(URI url, HttpMethod method, ClientHttpResponse response) throws IOException {
				// valueOf throws IllegalArgumentException for a code that HttpStatus does not
				// list, e.g. 599, instead of either exception.
				HttpStatus status = HttpStatus.valueOf(response.getStatusCode().value());
				// If the body cannot be read, getResponseBody gives an empty array, and the
				// message is then empty.
				String body = new String(getResponseBody(response), StandardCharsets.UTF_8);
				if (status == HttpStatus.UNAUTHORIZED) {
					throw new RestTemplateUnauthorizedException(status, body);
				}
				throw new RestTemplateRemoteException(status, body);
			}
		}).build();
	}
}
