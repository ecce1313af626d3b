/*
 * Wraps a list of LoadInfo results as a value with a single property.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;

@AutoValue
public abstract class LoadInfoList {

	public abstract List<LoadInfo> loads();

	public static LoadInfoList create(List<LoadInfo> loads) {
		// ImmutableList.copyOf takes a snapshot and rejects null elements, so later edits to the
		// caller's list are not seen.
		return new AutoValue_LoadInfoList(ImmutableList.copyOf(loads));
	}
}
