/*
 * Two-valued database availability, reported in RepositoryMetadata's dbStatus.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

public enum DbStatus {
	OK, NOT_AVAILABLE
}
