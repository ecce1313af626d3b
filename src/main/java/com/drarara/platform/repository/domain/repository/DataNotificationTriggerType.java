package com.drarara.platform.repository.domain.repository;

/**
 * What starts a data notification: its schedule or the completion of a batch.
 */
public enum DataNotificationTriggerType {
	ON_SCHEDULE,
	ON_BATCH_COMPLETE
}
