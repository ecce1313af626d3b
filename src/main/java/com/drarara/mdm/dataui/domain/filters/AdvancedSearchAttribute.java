/*
 * Immutable description of an attribute offered in advanced search: a label message key, an
 * expression string and an optional value descriptor. Instances are made only through builder(),
 * whose implementation rejects a null label key or expression and fails at build time if either
 * was never set.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;

import javax.annotation.Nullable;

/**
 * An advanced search attribute.
 */
@AutoValue
public abstract class AdvancedSearchAttribute {
	
	public abstract MessageKey getLabelKey();
	
	public abstract String getSemqlExpression();

	/**
	 * The value descriptor for this attribute,
	 * providing hints on the type of value it carries.
	 */
	@Nullable
	public abstract AtomicValueDescriptor getValueDescriptor();
	
	public static Builder builder() {
		return new AutoValue_AdvancedSearchAttribute.Builder();
	}
	
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder labelKey(MessageKey labelKey);
		
		public abstract Builder semqlExpression(String semqlExpression);
		
		public abstract Builder valueDescriptor(@Nullable AtomicValueDescriptor valueDescriptor);
		
		public abstract AdvancedSearchAttribute build();
	}
}
