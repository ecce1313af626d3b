package com.drarara.mdm.runtime.model.logical;

/**
 * Lists the kinds of search form that can be configured.
 */
public enum SearchFormType {
	BYFORM,
	CUSTOMFORM,
	SEMQL,
	TEXT
}
