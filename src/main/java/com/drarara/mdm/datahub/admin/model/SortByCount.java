/*
 * Sorting choices stored in SearchParameter's sortByCount, which has no default.
 */
package com.drarara.mdm.datahub.admin.model;

public enum SortByCount {
	ASCENDING,
	DESCENDING,
	NO
}
