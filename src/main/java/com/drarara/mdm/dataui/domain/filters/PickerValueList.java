/*
 * Immutable AutoValue pair of picker rows, each a map of column values, with a flag telling
 * whether more rows were available than returned.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class PickerValueList {

	public static PickerValueList create(List<Map<String, Object>> values, boolean hasMoreValues) {
		return new AutoValue_PickerValueList(values, hasMoreValues);
	}

	public abstract List<Map<String, Object>> getValues();

	public abstract boolean hasMoreValues();

}
