package com.drarara.platform.repository.domain.repository;

/**
 * Status of a load (MTA_INTEG_LOAD.STATUS): RUNNING while data is loaded, FINISHED once submitted
 * to a batch, CANCELED when given up.
 */
public enum IntegrationLoadStatus {
	RUNNING,
	FINISHED,
	CANCELED
}
