/*
 * Whether an import may create new records, update existing ones, or both.
 */
package com.drarara.mdm.runtime.model.logical;

public enum ImportMode {
	CREATE_AND_UPDATE,
	CREATE_ONLY,
	UPDATE_ONLY
}
