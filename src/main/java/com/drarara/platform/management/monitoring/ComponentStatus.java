package com.drarara.platform.management.monitoring;

/**
 * The state of a platform component (a scheduler, a poller) as monitoring reports it: running,
 * stopped, or unknown when it could not be read.
 */
public enum ComponentStatus {
	RUNNING,
	STOPPED,
	UNKNOWN
}
