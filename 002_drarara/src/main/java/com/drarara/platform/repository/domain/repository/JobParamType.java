package com.drarara.platform.repository.domain.repository;

/**
 * Type of the value of a job parameter.
 */
public enum JobParamType {
	STRING,
	LONG,
	BOOLEAN,
	LIST
}
