package com.ng.integrations.canara.authtoken;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends the Content-Type without its parameters, such as charset.
 */
public class RemoveCharsetInterceptor implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
			throws IOException {
		MediaType type = request.getHeaders().getContentType();
		if (type != null) {
			// Rebuilding from type and subtype drops every parameter, so
			// "text/plain;charset=UTF-8" goes out as "text/plain". A request with no Content-Type
			// passes unchanged.
			request.getHeaders().setContentType(new MediaType(type.getType(), type.getSubtype()));
		}
		return execution.execute(request, body);
	}
}
