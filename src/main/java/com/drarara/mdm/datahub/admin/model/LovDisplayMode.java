/*
 * Display choices: CODE, LABEL, both in either order, or USER_PREFS.
 */
package com.drarara.mdm.datahub.admin.model;

public enum LovDisplayMode {

	CODE,
	CODE_AND_LABEL,
	LABEL,
	LABEL_AND_CODE,
	USER_PREFS
;
}
