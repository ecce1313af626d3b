/*
 * Enumerates six time units in alphabetical order, so ordinal order does not follow duration.
 */
package com.drarara.mdm.datahub.admin.model;

public enum OverrideDecayTimeUnit {
	DAYS,
	HOURS,
	MINUTES,
	MONTHS,
	WEEKS,
	YEARS
}
