/*
 * Time units a retention duration can be expressed in, from hour to year.
 */
package com.drarara.mdm.runtime.model.logical;

public enum RetentionTimeUnit {
	DAY,
	HOUR,
	MONTH,
	WEEK,
	YEAR
}
