package com.ng.integrations.canara.authtoken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.FintechConfigurationRepository;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import stubs.TokenServer;

@SpringBootTest
class AuthTokenUtilityTest {

	private static HttpServer tokenServer;

	@Qualifier("FintechCanaraCommonsConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;

	@Qualifier("RestTemplateFactoryCanaraCommons")
	@Autowired
	private RestTemplateFactory restTemplateFactory;

	@Autowired
	private FintechConfigurationRepository repository;

	@Autowired
	private AuthTokenUtility authTokenUtility;

	private Map<String, String> settings;

	@BeforeAll
	static void startTokenServer() throws IOException {
		// Port 0 lets the system pick a free port. baseUrl reads the real one from the server's
		// address.
		tokenServer = TokenServer.start(0);
	}

	@AfterAll
	static void stopTokenServer() {
		tokenServer.stop(0);
	}

	@BeforeEach
	void pointAtTheTokenServer() {
		// properties is one bean shared by the context. This copy, taken before the override, is
		// put back after each test.
		settings = new HashMap<>(properties.getMap());
		properties.getMap().put("canara.commons.authtoken.base.url", baseUrl());
	}

	@AfterEach
	void restoreSettings() {
		// putAll writes every saved value back. A key that a test added, and that was absent
		// before, stays.
		properties.getMap().putAll(settings);
	}

	@Test
	void authTokenReturnsTheServersToken() throws IOException {
		ResponseDetails response = authTokenUtility.authToken();
		assertEquals(200, response.getResponseCode());
		assertNotNull(tokens(response).getAccessToken());
	}

	@Test
	void retriggerSendsTheStoredRefreshTokenAndGetsANewPair() throws IOException {
		TokenDetails issued = tokens(authTokenUtility.authToken());
		// retrigger reads the refresh token from the config rows, so the issued one must be stored
		// first.
		store(issued.getAccessToken(), issued.getRefreshToken());
		TokenDetails refreshed = tokens(authTokenUtility.retrigger());
		assertNotNull(refreshed.getAccessToken());
		assertNotEquals(issued.getRefreshToken(), refreshed.getRefreshToken());
	}

	@Test
	void anUnknownRefreshTokenComesOutAsARemoteErrorWithItsStatus() {
		store("old-access", "unknown-refresh");
		RestTemplateRemoteException error = assertThrows(RestTemplateRemoteException.class, authTokenUtility::retrigger);
		// The server's 400 keeps its status, and its JSON error body becomes the message.
		assertEquals(HttpStatus.BAD_REQUEST, error.getStatusCode());
		assertTrue(error.getMessage().contains("invalid_grant"), error.getMessage());
	}

	@Test
	void a401ComesOutAsUnauthorized() {
		RestTemplate restTemplate = restTemplateFactory.createRestTemplate("canara.commons");
		// The server matches the form Content-Type exactly, so no charset parameter may reach it.
		restTemplate.setInterceptors(List.of(new RemoveCharsetInterceptor()));
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		// No Basic Authorization header is set, so the refresh gets a 401.
		HttpEntity<?> withoutBasicAuth = new HttpEntity<>(authTokenUtility.retriggerTokenBody("any"), headers);
		assertThrows(RestTemplateUnauthorizedException.class,
				() -> restTemplate.postForEntity(baseUrl() + "/refresh", withoutBasicAuth, String.class));
	}

	@Test
	void getTokenFetchesAndStoresBothTokensOnlyWhenTheStoredOneIsEmpty() throws IOException {
		// Both token rows are emptied: the state in which getToken fetches.
		store(null, null);
		String token = authTokenUtility.getToken(Map.of()).getValue();
		assertEquals(token, stored("canara.commons.tokenauth"));
		assertNotNull(stored("canara.commons.tokenretrigger"));
		// a new call would answer a new token
		assertEquals(token, authTokenUtility.getToken(Map.of()).getValue());
		// with no tokenauth row, both fetched tokens are stored, in a new row
		repository.delete(repository.getRecordByName("canara.commons.tokenauth"));
		// Only the tokenretrigger row is left, so this sets just its value.
		store(null, "old-refresh");
		token = authTokenUtility.getToken(Map.of()).getValue();
		assertEquals(token, stored("canara.commons.tokenauth"));
		assertNotEquals("old-refresh", stored("canara.commons.tokenretrigger"));
	}

	@Test
	void setTokenStoresTheServersPair() throws IOException {
		store("old-access", "old-refresh");
		// Unlike getToken, this replaces an access token that is already stored.
		authTokenUtility.setToken(Map.of());
		assertNotEquals("old-access", stored("canara.commons.tokenauth"));
		// the stored refresh token is one that the server issued
		assertEquals(200, authTokenUtility.retrigger().getResponseCode());
	}

	@Test
	void setAuthTokenStoresTheRefreshedPair() throws IOException {
		// Seeds a pair the server issued, because setAuthToken refreshes with the stored refresh
		// token.
		authTokenUtility.setToken(Map.of());
		String accessToken = stored("canara.commons.tokenauth");
		String refreshToken = stored("canara.commons.tokenretrigger");
		authTokenUtility.setAuthToken();
		assertNotEquals(accessToken, stored("canara.commons.tokenauth"));
		assertNotEquals(refreshToken, stored("canara.commons.tokenretrigger"));
		assertEquals(200, authTokenUtility.retrigger().getResponseCode());
	}

	@Test
	void mockModeAnswersFromTheFiles() throws IOException {
		properties.getMap().put("canara.commons.mock.flag", "true");
		// Mock mode reads the answer from getAuthToken in the working directory. The body equals
		// the file's trimmed text.
		assertEquals(Files.readString(Paths.get("getAuthToken")).trim(), authTokenUtility.authToken().getBody());
		assertEquals("mock-retrigger-access-token", tokens(authTokenUtility.retrigger()).getAccessToken());
	}

	@Test
	void aRefreshWithNoStoredRefreshTokenFetchesOneFirst() throws IOException {
		// A null refresh token, then a deleted row: in both cases retrigger first fetches and
		// stores one.
		store("access", null);
		assertEquals(200, authTokenUtility.retrigger().getResponseCode());
		assertNotNull(stored("canara.commons.tokenretrigger"));
		repository.delete(repository.getRecordByName("canara.commons.tokenretrigger"));
		assertEquals(200, authTokenUtility.retrigger().getResponseCode());
		assertNotNull(stored("canara.commons.tokenretrigger"));
	}

	@Test
	void aMissingMockFileComesOutAsARemoteError() throws IOException {
		properties.getMap().put("canara.commons.mock.flag", "true");
		Path file = Paths.get("getAuthToken");
		// Files.move throws if a copy is left in target from an aborted run. The finally block
		// always moves the file back.
		Path aside = Paths.get("target", "getAuthToken");
		Files.move(file, aside);
		try {
			// A missing mock file comes out as a remote error, not as an IOException.
			assertThrows(RestTemplateRemoteException.class, authTokenUtility::authToken);
		} finally {
			Files.move(aside, file);
		}
	}

	private String baseUrl() {
		return "http://localhost:" + tokenServer.getAddress().getPort();
	}

	private void store(String accessToken, String refreshToken) {
		// tokenauth gets the access token, and every other matched row the refresh token. A
		// deleted row is skipped.
		for (FintechConfig row : repository.getRecordByNameLike("canara.commons.token")) {
			row.setValue(row.getName().equals("canara.commons.tokenauth") ? accessToken : refreshToken);
			repository.save(row);
		}
	}

	private String stored(String name) {
		// A missing row gives null here, and so a NullPointerException.
		return repository.getRecordByName(name).getValue();
	}

	private static TokenDetails tokens(ResponseDetails response) throws IOException {
		// The body holds JSON text, and toString fails on a null body.
		return new ObjectMapper().readValue(response.getBody().toString(), TokenDetails.class);
	}
}
