package com.drarara.platform.repository.domain.repository;

/**
 * Status of a data edition of a data location.
 */
public enum DataEditionStatus {
	OPEN,
	CLOSED,
	MAINTENANCE
}
