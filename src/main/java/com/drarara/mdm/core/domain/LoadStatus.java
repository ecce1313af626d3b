package com.drarara.mdm.core.domain;

public enum LoadStatus {
	RUNNING,
	CANCELED,
	PENDING,
	SCHEDULED,
	PROCESSING,
	SUSPENDED,
	STOPPED,
	WARNING,
	DONE,
	ERROR;

	/** Whether the load's loading is over: submitted (then integrated) or canceled. */
	public boolean isLoadFinished() {
		return this != RUNNING;
	}
}
