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
	ERROR
}
