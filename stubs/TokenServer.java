/*
 * A plain stand-in for the bank's OAuth token server, which cannot be had here. Start it with
 * `java stubs/TokenServer.java PORT`; it listens on localhost only. It answers a form POST
 * (Content-Type exactly application/x-www-form-urlencoded) on any path: a `code` field gets a new
 * access and refresh token; a `refresh_token` field needs HTTP Basic auth (401 without it) and a
 * refresh token that this server issued (400 otherwise), and gets a new pair. Any other request
 * gets 400. Tokens are random UUIDs.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TokenServer {

	private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("token server on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts a server on the port (0: a free one); its address tells which. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new TokenServer()::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
					field.length == 2 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (!"POST".equals(exchange.getRequestMethod())
				|| !"application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
			answer(exchange, 400, "{\"error\":\"invalid_request\"}");
		} else if (form.containsKey("code")) {
			answer(exchange, 200, newTokens());
		} else if (!form.containsKey("refresh_token")) {
			answer(exchange, 400, "{\"error\":\"invalid_request\"}");
		} else if (authorization == null || !authorization.startsWith("Basic ")) {
			answer(exchange, 401, "{\"error\":\"invalid_client\"}");
		} else if (!refreshTokens.contains(form.get("refresh_token"))) {
			answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
		} else {
			answer(exchange, 200, newTokens());
		}
	}

	private String newTokens() {
		String refreshToken = UUID.randomUUID().toString();
		refreshTokens.add(refreshToken);
		return "{\"access_token\":\"" + UUID.randomUUID() + "\",\"refresh_token\":\"" + refreshToken
				+ "\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
