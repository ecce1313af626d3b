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
	SUSPENDED;

	/** @return whether the batch's job completed, with or without warnings (DONE or WARNING). */
	public boolean isOk() {
		return this == DONE || this == WARNING;
	}

	/** @return whether the batch will not run any more: DONE, WARNING, ERROR or STOPPED. */
	public boolean isFinishedStatus() {
		return this == DONE || this == WARNING || this == ERROR || this == STOPPED;
	}
}
