/*
 * Immutable pair of a candidate criterion value and its usage count, built through builder(). The
 * implementation rejects a null value and requires usageCount to be set explicitly, even when it
 * is zero.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AdvancedSearchValue {

	/**
	 * The value.
	 */
	public abstract Object getValue();
	
	
	/**
	 * The usage count.
	 */
	public abstract int getUsageCount();

	
	public static Builder builder() {
		return new AutoValue_AdvancedSearchValue.Builder();
	}
	
	
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder value(Object value);
		
		public abstract Builder usageCount(int usageCount);
		
		public abstract AdvancedSearchValue build();
	}
	
}
