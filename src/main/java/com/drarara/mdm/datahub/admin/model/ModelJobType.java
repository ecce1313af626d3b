/*
 * Enumerates job types. INTEGRATION is the only constant and is ModelJob's default.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ModelJobType {
	INTEGRATION,
}
