package com.drarara.platform.repository.domain.repository;

/**
 * Status of a model edition: open for changes, closed (deployable, read-only) or locked by a user.
 */
public enum ModelEditionStatus {
	OPEN,
	CLOSED,
	LOCKED
}
