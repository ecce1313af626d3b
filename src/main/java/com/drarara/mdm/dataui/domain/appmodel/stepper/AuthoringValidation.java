package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.ValidationId;

import java.util.Set;

@AutoValue
public abstract class AuthoringValidation {

	/**
	 * Both validationId and relatedFieldNames must be set before build().
	 */
	public static Builder builder() {
		return new AutoValue_AuthoringValidation.Builder();
	}
	

	AuthoringValidation() {
	}

	/** The identifier of the validation. */
	public abstract ValidationId getValidationId();
	
	/** The names of related fields; size 1 if the rule is attached to a single field */
	public abstract ImmutableSet<String>  getRelatedFieldNames();

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder validationId(ValidationId validationId);
		public abstract Builder relatedFieldNames(Set<String> relatedFieldNames);

		/**
		 * Duplicate names collapse, and an explicit null array counts as no extra names.
		 */
		public Builder relatedFieldNames(String fieldName, String... others) {
			Preconditions.checkNotNull(fieldName);
			if (others == null) {
				return relatedFieldNames(ImmutableSet.of(fieldName));
			} else {
				return relatedFieldNames(ImmutableSet.<String>builder().add(fieldName).add(others).build());
			}
		}
		
		public abstract AuthoringValidation build();
	}
	

	/**
	 * Returns a copy of this validation with the given related field names.
	 */
	public AuthoringValidation withRelatedFieldNames(Set<String> fieldNames) {
		// Returns a new instance and leaves this one unchanged.
		return toBuilder().relatedFieldNames(fieldNames).build();
	}

	abstract Builder toBuilder();
}
