package com.ng.integrations.canara.commons;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ng.integrations.canara.authtoken.AuthTokenUtility;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.encryption.EncryptDecryptV5SignUtility;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;

@SpringBootTest
class CanaraCommonsTest {

	private static final String PAYLOAD = "{\"amount\":\"100.00\",\"payee\":\"Ana\"}";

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

	@Autowired
	private CanaraCreds canaraCreds;

	@Autowired
	private EncryptionDecryption encryptionDecryption;

	@Autowired
	private CanaraCommonsEmbeddedFlagUtility keys;

	private Map<String, String> settings;

	@BeforeEach
	void keepSettings() {
		// properties is a bean shared by the context, so each test's changes are undone from this
		// copy.
		settings = new HashMap<>(properties.getMap());
	}

	@AfterEach
	void restoreSettings() {
		properties.getMap().putAll(settings);
	}

	@Test
	void settingsAreLoadedFromTheConfigRowsOfTheModule() {
		// A key that only contains the prefix, such as other.canara.commons.token, is not loaded.
		// tokenauth is loaded with a null value until a token is stored.
		assertThat(properties.getMap()).hasSize(23).containsEntry("canara.commons.clientid", "test-client")
				.containsEntry("canara.commons.tokenauth", null).doesNotContainKey("other.canara.commons.token");
		assertNotNull(restTemplateFactory.createRestTemplate("canara.commons"));
	}

	@Test
	void getRecordByNameLikeReturnsTheTwoTokenRowsOnly() {
		// Exactly two rows match, so the store helpers in other tests touch only these.
		List<String> names = repository.getRecordByNameLike("canara.commons.token").stream().map(FintechConfig::getName)
				.toList();
		assertThat(names).containsExactlyInAnyOrder("canara.commons.tokenauth", "canara.commons.tokenretrigger");
	}

	@Test
	void tokenRequestParametersComeFromTheSettings() {
		// All five values come from the settings, and state and redirect_uri pass through as
		// configured.
		assertEquals(Map.of("client_id", "test-client", "response_type", "code", "scope", "openid", "state", "test-state",
				"redirect_uri", "http://localhost/callback"), authTokenUtility.getParams());
		MultiValueMap<String, String> access = authTokenUtility.accessTokenBody("the-code");
		assertEquals(List.of("the-code"), access.get("code"));
		assertEquals(List.of("authorization_code"), access.get("grant_type"));
		assertEquals(List.of("test-client"), access.get("client_id"));
		// The refresh body carries only the grant type and the token. The client authenticates
		// with a Basic header instead.
		assertEquals(Map.of("grant_type", List.of("refresh_token"), "refresh_token", List.of("the-refresh")),
				authTokenUtility.retriggerTokenBody("the-refresh"));
	}

	@Test
	void addCredsSignsThePayloadWhenEncryptionIsOn() throws Exception {
		Certificate certificate;
		// The certificate is read straight from disk, apart from the code under test, to check the
		// header and the signature.
		try (InputStream in = Files.newInputStream(Paths.get("src/test/resources/cert.pem"))) {
			certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		HttpHeaders headers = canaraCreds.addCreds(PAYLOAD, "the-bearer");

		assertEquals("test-client", headers.getFirst("x-client-id"));
		assertEquals("test-secret", headers.getFirst("x-Client-Secret"));
		// The header holds the whole DER certificate as one Base64 line, not the PEM text.
		assertEquals(Base64.getEncoder().encodeToString(certificate.getEncoded()), headers.getFirst("x-client-Certificate"));
		// A malformed id or timestamp throws here and so fails the test.
		assertNotNull(UUID.fromString(headers.getFirst("x-api-interaction-id")));
		assertNotNull(Instant.parse(headers.getFirst("x-timestamp")));
		// The signature covers the payload exactly as given and is checked with the certificate's
		// key.
		assertTrue(verifies(certificate.getPublicKey(), headers.getFirst("x-signature")));
		assertEquals("127.0.0.1", headers.getFirst("x-forwarded-for"));
		assertEquals(List.of(MediaType.APPLICATION_JSON), headers.getAccept());
		assertEquals("Bearer the-bearer", headers.getFirst(HttpHeaders.AUTHORIZATION));
		// With encryption on, the body is Base64 text, hence text/plain.
		assertEquals(MediaType.TEXT_PLAIN, headers.getContentType());
	}

	@Test
	void addCredsWithEncryptionOffSendsOnlyTheClientCredentials() throws Exception {
		properties.getMap().put("canara.commons.encryption.enabled", "false");
		HttpHeaders headers = canaraCreds.addCreds(PAYLOAD, "the-bearer");
		// Only the client credentials and the type: no signature, timestamp, bearer or Accept
		// headers.
		assertEquals(Set.of("x-client-id", "x-Client-Secret", "Content-Type"), headers.keySet());
		assertEquals(MediaType.APPLICATION_JSON, headers.getContentType());
	}

	@Test
	void encryptedBodyDecryptsBackWithTheSameKeyAndIv() throws Exception {
		byte[] encrypted = encryptionDecryption.populateCanaraRequestBody(PAYLOAD.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key and IV match the test settings: 16 ASCII bytes each, so AES-128.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"),
				new IvParameterSpec("fedcba9876543210".getBytes()));
		// The output is Base64 text, so it is decoded before decrypting.
		assertEquals(PAYLOAD, new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
		// A 5-byte key is no valid AES length, and it is reported as IllegalStateException.
		properties.getMap().put("canara.commons.secretkey", "short");
		assertThrows(IllegalStateException.class,
				() -> encryptionDecryption.populateCanaraRequestBody(PAYLOAD.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void bodiesPassUnchangedWithEncryptionOff() {
		properties.getMap().put("canara.commons.encryption.enabled", "false");
		byte[] body = PAYLOAD.getBytes(StandardCharsets.UTF_8);
		// With encryption off, the request bytes pass through unchanged.
		assertArrayEquals(body, encryptionDecryption.populateCanaraRequestBody(body));
		ResponseDetails response = new ResponseDetails();
		// The response text is likewise stored unchanged as the body.
		encryptionDecryption.populateCanaraBodyFromResponse(response, PAYLOAD);
		assertEquals(PAYLOAD, response.getBody());
	}

	@Test
	void keysOfEveryFormatBelongToOnePair() throws Exception {
		PublicKey fromCertificate = keys.readPublicKey("cert.pem");
		// Equal keys from the certificate and the PEM show that both files hold one pair.
		assertEquals(fromCertificate, keys.getPublicKeyPem("public.pem"));
		// Each private key format must sign so that the certificate's key verifies.
		for (PrivateKey key : List.of(keys.getPrivateKeyPem("key.pem"), keys.getPrivateKeyPemwithPassword("key.p12"))) {
			assertTrue(verifies(fromCertificate, EncryptDecryptV5SignUtility.getSignature(key, PAYLOAD)));
		}
	}

	@Test
	void keysComeFromTheClasspathWhenEmbeddedElseFromFiles() throws Exception {
		// Embedded mode reads from the classpath, where a file path is not found.
		assertThrows(FileNotFoundException.class, () -> keys.getPrivateKeyPem("src/test/resources/key.pem"));
		properties.getMap().put("canara.commons.fileembedded.flag", "false");
		// From files, a classpath name is resolved against the working directory and is not found.
		assertThrows(NoSuchFileException.class, () -> keys.getPrivateKeyPem("key.pem"));
		assertEquals("RSA", keys.getPrivateKeyPem("src/test/resources/key.pem").getAlgorithm());
	}

	private static boolean verifies(PublicKey key, String signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(key);
		verifier.update(PAYLOAD.getBytes(StandardCharsets.UTF_8));
		// This checks only PAYLOAD; a signature over any other text gives false.
		return verifier.verify(Base64.getDecoder().decode(signature));
	}
}
