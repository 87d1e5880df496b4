package com.ng.integrations;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The Spring Boot host that the tests start the module's beans in.
 */
@SpringBootApplication
public class ExampleApplication {
}
