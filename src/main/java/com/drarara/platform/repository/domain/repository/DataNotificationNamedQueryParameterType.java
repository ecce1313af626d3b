package com.drarara.platform.repository.domain.repository;

/**
 * How the value of a named query parameter of a data notification is given: as a literal or a variable.
 */
public enum DataNotificationNamedQueryParameterType {
	LITERAL,
	VARIABLE
}
