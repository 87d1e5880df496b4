package com.ng.integrations;

import com.ng.integrations.canara.authtoken.AuthTokenUtility;
import com.ng.integrations.canara.commons.CanaraCreds;
import com.ng.integrations.canara.commons.EncryptionDecryption;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The Spring Boot host of the example and the tests: it starts the module's beans on the in-memory
 * H2 database of src/test/resources, whose rows point at the stand-in token server on localhost:8089.
 */
@SpringBootApplication
public class ExampleApplication {

	public static void main(String[] args) throws Exception {
		// Closing the context when main ends also shuts down its beans and database.
		try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
			AuthTokenUtility authTokenUtility = context.getBean(AuthTokenUtility.class);
			FintechConfigurationRepository repository = context.getBean(FintechConfigurationRepository.class);

			// With no token stored, getToken fetches one from the server and stores it.
			System.out.println("access token: " + authTokenUtility.getToken(Map.of()).getValue());
			// This refreshes with the stored refresh token and saves the new pair, so the rows are
			// read back after it.
			authTokenUtility.setAuthToken();
			String token = repository.getRecordByName("canara.commons.tokenauth").getValue();
			System.out.println("refreshed tokenauth: " + token);
			System.out.println("refreshed tokenretrigger: "
					+ repository.getRecordByName("canara.commons.tokenretrigger").getValue());

			String payload = "{\"amount\":\"100.00\",\"payee\":\"Ana\"}";
			// The refreshed access token goes out as the Bearer header beside the client and
			// signature headers.
			System.out.println("headers: " + context.getBean(CanaraCreds.class).addCreds(payload, token));
			byte[] body = context.getBean(EncryptionDecryption.class)
					.populateCanaraRequestBody(payload.getBytes(StandardCharsets.UTF_8));
			// The encrypted body is Base64 text, so printing it as UTF-8 loses nothing.
			System.out.println("encrypted body: " + new String(body, StandardCharsets.UTF_8));
		}
	}
}
