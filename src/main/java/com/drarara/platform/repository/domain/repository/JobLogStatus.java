package com.drarara.platform.repository.domain.repository;

/**
 * Status of a job log in the repository: the name of the engine's execution status (ExecutionLogStatus) that it records.
 */
public enum JobLogStatus {
	STARTING,
	PRE_CONDITION,
	RUNNING,
	POST_EXECUTE,
	DONE,
	ERROR,
	WARNING,
	STOPPED,
	ALREADY_DONE,
	SUSPENDED;

	/** @return whether the run is over: it cannot start again without a new run (not suspended). */
	public boolean isFinishedStatus() {
		return this == DONE || this == ERROR || this == WARNING || this == STOPPED || this == ALREADY_DONE;
	}
}
