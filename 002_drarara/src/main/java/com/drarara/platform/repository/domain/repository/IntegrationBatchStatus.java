package com.drarara.platform.repository.domain.repository;

/**
 * Status of an integration batch, from its submission to the end of its job.
 */
public enum IntegrationBatchStatus {
	PENDING,
	SCHEDULED,
	RUNNING,
	DONE,
	WARNING,
	ERROR,
	STOPPED,
	SUSPENDED
}
