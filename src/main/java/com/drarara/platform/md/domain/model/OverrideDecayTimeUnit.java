/*
 * Six time units, listed alphabetically, so ordinal order is not duration order.
 */
package com.drarara.platform.md.domain.model;

public enum OverrideDecayTimeUnit {
	DAYS,
	HOURS,
	MINUTES,
	MONTHS,
	WEEKS,
	YEARS

}
