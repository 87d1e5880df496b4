package com.ng.integrations.event.repo;

import com.ng.integrations.event.model.FintechConfig;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface FintechConfigurationRepository extends JpaRepository<FintechConfig, String> {

	/**
	 * A derived LIKE query with a trailing wildcard after the prefix.
	 */
	List<FintechConfig> findByNameStartsWith(String prefix);

	/**
	 * Expects one row per name: none gives null, and several throw
	 * IncorrectResultSizeDataAccessException.
	 */
	FintechConfig getRecordByName(String name);

	// The rows whose names start with the argument: "canara.commons.token" gives tokenauth and tokenretrigger.
	@Query("select f from FintechConfig f where f.name like concat(?1, '%')")
	List<FintechConfig> getRecordByNameLike(String prefix);
}
