/*
 * Search modes that a SearchTypeConfig selects through its searchType field.
 */
package com.drarara.mdm.datahub.admin.model;

public enum SearchType {
	ADVANCED,
	BY_FORM,
	CUSTOM_FORM,
	SEMQL,
	TEXT
}
