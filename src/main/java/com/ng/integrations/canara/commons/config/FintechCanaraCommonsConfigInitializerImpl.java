/*
 * Supplies two Spring beans for the Canara integration. One reads every configuration row whose
 * name starts with canara.commons into a name-to-value map, wrapped in
 * FintechConfigurationProperties. The other builds a RestTemplateFactory from the injected
 * RestTemplateBuilder and those properties. Because the class is a @Configuration, the direct call
 * between the bean methods goes through the container, which returns the existing properties
 * singleton instead of querying again.
 */
package com.ng.integrations.canara.commons.config;

import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FintechCanaraCommonsConfigInitializerImpl {

	private static final Logger log = LoggerFactory.getLogger(FintechCanaraCommonsConfigInitializerImpl.class);

	@Autowired
	private FintechConfigurationRepository repository;

	@Autowired
	private RestTemplateBuilder builder;

	@Bean(name = "FintechCanaraCommonsConfigurationProperties")
	public FintechConfigurationProperties setFintechCanaraCommonsConfigurationProperties() {
		FintechConfigurationProperties configProperties = new FintechConfigurationProperties();
		List<FintechConfig> list = repository.findByNameStartsWith("canara.commons");
		log.debug("data returned from the select query for canara.commons is " + list.size());

		Map<String, String> map = new HashMap<String, String>();
		// If two rows carry the same name, the later one in the list wins; an empty result gives
		// an empty map rather than an error.
		for (FintechConfig item : list) {
			map.put(item.getName(), item.getValue());
		}
		configProperties.setMap(map);
		return configProperties;
	}

	@Bean(name = "RestTemplateFactoryCanaraCommons")
	public RestTemplateFactory getRestTemplateFactory() {
		return new RestTemplateFactory(builder, setFintechCanaraCommonsConfigurationProperties());
	}
}
