/*
 * Time units for a RetentionPolicy's Duration, held in its Unit property.
 */
package com.drarara.platform.md.domain.model;

public enum RetentionTimeUnit {
	DAY,HOUR,MONTH,WEEK,YEAR}
