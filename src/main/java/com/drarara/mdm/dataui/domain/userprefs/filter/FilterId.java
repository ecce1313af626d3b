/*
 * Wraps a saved filter's numeric id as a comparable value, built from a long or decimal text and
 * printed back as that decimal text.
 */
package com.drarara.mdm.dataui.domain.userprefs.filter;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FilterId {
	protected FilterId() {}
	
	public abstract long longValue();
	
	public static FilterId valueOf(long value) {
		return new AutoValue_FilterId(value);
	}
	
	/**
	 * Long.valueOf throws NumberFormatException for null or non-numeric text such as "12a".
	 */
	public static FilterId valueOf(String value) {
		return valueOf(Long.valueOf(value).longValue());
	}
	
	@Override
	public String toString() {
		return Long.toString(longValue());
	}
}
