package com.drarara.platform.repository.domain.repository;

/**
 * Kind of target that a data notification sends its messages to.
 */
public enum DataNotificationTargetType {
	JMS,
	KAFKA,
	REST
}
