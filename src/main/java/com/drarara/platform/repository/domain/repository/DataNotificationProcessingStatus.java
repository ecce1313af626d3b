package com.drarara.platform.repository.domain.repository;

/**
 * Processing state of a data notification.
 */
public enum DataNotificationProcessingStatus {
	WAITING,
	PROCESSING,
	SUSPENDING,
	SUSPENDED
}
