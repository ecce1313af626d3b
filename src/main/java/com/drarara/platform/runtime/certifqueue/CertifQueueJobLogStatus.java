package com.drarara.platform.runtime.certifqueue;

/**
 * Status of the job session behind a queue entry. PENDING and PURGED are also derived from the
 * batch status when no job log status is stored.
 */
public enum CertifQueueJobLogStatus {
	/**
	 * The job session concerning this request is terminated with no error
	 */
	DONE,
	/**
	 * The job log is terminated with error
	 */
	ERROR,
	/**
	 * The job session related to this load is still running
	 */
	RUNNING,
	/**
	 * The job session has still not started
	 */
	STARTING,
	/**
	 * The job session was stopped
	 */
	STOPPED,
	/**
	 * The job session is suspended, it cannot be restarted automatically,
	 * a user interaction is needed
	 */
	SUSPENDED,
	/**
	 * The job session is terminated with warnings
	 */
	WARNING,
	/**
	 * The job session concerning this request has still not started
	 */
	PENDING,
	/**
	 * The job session has been purged, it is no longer available
	 */
	PURGED
}
