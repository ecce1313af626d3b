package com.drarara.platform.repository.domain.repository;

/**
 * How a model edition was deployed to a data location: by the platform itself, or by scripts
 * that an administrator ran on the data location's schema.
 */
public enum DeploymentInstallMode {
	AUTOMATIC,
	MANUAL
}
