package com.drarara.platform.repository.domain.repository;

/**
 * State of the job notifications of an integration batch.
 */
public enum NotificationStatus {
	NONE,
	PENDING,
	DONE,
	ERROR
}
