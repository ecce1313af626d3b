/*
 * Five override strategy constants, declared in alphabetical order of their names.
 */
package com.drarara.platform.md.domain.model;

public enum OverrideStrategy {
	ALWAYS_AUTHORED_FROM_MDM,
	NO_OVERRIDE,
	UNTIL_CONSOLIDATED_VAL_CHANGE,
	UNTIL_NEXT_USER_CHANGE,
	WITH_DECAY

}
