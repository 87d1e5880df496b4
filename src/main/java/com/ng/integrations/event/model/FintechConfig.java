package com.ng.integrations.event.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Data;

/**
 * A row of the config table (schema.sql): a setting's name and its value.
 */
@Data
@Entity
public class FintechConfig {
	/**
	 * A UUID string set by JPA on persist, so new rows need no id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.UUID)
	private String id;

	/**
	 * The lookup key, e.g. canara.commons.tokenauth. The prefix queries depend on it.
	 */
	private String name;

	// VALUE is a keyword in H2 2.x
	@Column(name = "config_value")
	private String value;
}
