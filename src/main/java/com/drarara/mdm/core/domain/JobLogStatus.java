/*
 * Enumerates nine job log statuses, PENDING to PURGED, as plain constants.
 */
package com.drarara.mdm.core.domain;

public enum JobLogStatus {
	PENDING,
	STARTING,
	RUNNING,
	SUSPENDED,
	STOPPED,
	ERROR,
	WARNING,
	DONE,
	PURGED
}
