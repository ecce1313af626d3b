package com.drarara.platform.repository.domain.repository;

/**
 * Role of a job deployed for a data location.
 */
public enum JobType {
	INSTALL_DDL_JOB,
	INTEGRATION_JOB,
	PURGE_JOB
}
