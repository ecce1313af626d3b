/*
 * Display kinds for a SearchParameter, whose displayType defaults to TEXT_FIELD.
 */
package com.drarara.mdm.datahub.admin.model;

public enum SearchDisplayType {
	CHECKBOX,
	DATE_PICKER,
	DROP_DOWN,
	TEXT_FIELD,
	VALUE_PICKER
}
