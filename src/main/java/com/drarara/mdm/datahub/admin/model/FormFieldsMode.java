/*
 * Fixed choice of how form fields behave: AUTO, FORCE_BROWSING or FORCE_READ_ONLY.
 */
package com.drarara.mdm.datahub.admin.model;

public enum FormFieldsMode {

	AUTO,
	FORCE_BROWSING,
	FORCE_READ_ONLY
;
}
