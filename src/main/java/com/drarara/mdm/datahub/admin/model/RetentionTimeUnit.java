/*
 * Units of time that RetentionPolicy pairs with each of its retention durations.
 */
package com.drarara.mdm.datahub.admin.model;

public enum RetentionTimeUnit {
	DAY,
	HOUR,
	MONTH,
	WEEK,
	YEAR
}
