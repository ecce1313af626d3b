package com.drarara.platform.repository.domain.repository;

/**
 * Status of one execution of a data notification.
 */
public enum DataNotificationExecutionStatus {
	RUNNING,
	SUCCEEDED,
	FAILED,
	KILLED,
	WAITING_FOR_RETRY
}
