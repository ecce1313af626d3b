/*
 * On open, either all records are displayed or only the first one.
 */
package com.drarara.mdm.runtime.model.logical;

public enum OnOpenBehavior {
	DISPLAY_ALL_RECORDS,
	DISPLAY_FIRST_RECORD
}
