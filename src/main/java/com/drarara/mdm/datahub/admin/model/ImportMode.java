/*
 * Which records an import may touch: create and update, create only, or update only.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ImportMode {

	CREATE_AND_UPDATE,
	CREATE_ONLY,
	UPDATE_ONLY
;
}
