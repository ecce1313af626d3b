/*
 * Response body carrying a single record count.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CountPayload {

	public abstract long getCount();

	public static CountPayload create(long count) {
		return new AutoValue_CountPayload(count);
	}
}
