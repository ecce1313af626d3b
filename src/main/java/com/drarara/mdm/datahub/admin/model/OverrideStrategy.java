/*
 * Enumerates five override strategies as plain constants, listed alphabetically.
 */
package com.drarara.mdm.datahub.admin.model;

public enum OverrideStrategy {
	ALWAYS_AUTHORED_FROM_MDM,
	NO_OVERRIDE,
	UNTIL_CONSOLIDATED_VAL_CHANGE,
	UNTIL_NEXT_USER_CHANGE,
	WITH_DECAY
}
