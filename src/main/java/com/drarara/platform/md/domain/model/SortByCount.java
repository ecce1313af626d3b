/*
 * Three choices for ordering by count: ascending, descending, or none.
 */
package com.drarara.platform.md.domain.model;

public enum SortByCount {
	ASCENDING,
	DESCENDING,
	NO
}
