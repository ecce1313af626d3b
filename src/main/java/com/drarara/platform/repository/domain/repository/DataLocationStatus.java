package com.drarara.platform.repository.domain.repository;

/**
 * Stage of a data location: created, installing, ready, in maintenance or upgrading.
 */
public enum DataLocationStatus {
	CREATING_REPO_OBJECTS,
	INSTALLING_STATIC_DDL,
	DEPLOYING_ME_AND_JOBS,
	INSTALL_JOB_RUNNING,
	INSTALL_JOB_FAILED,
	DL_READY,
	MAINTENANCE,
	UPGRADING,
	UPGRADE_FAILED
}
