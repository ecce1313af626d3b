/*
 * Value type describing one constraint check by type and name, plus an error message that is null
 * when none applies.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ValidationId;

import javax.annotation.Nullable;

@AutoValue
public abstract class Validation {
	public abstract ValidationId.ConstraintType validationType();
	
	public abstract String validationName();
	
	@Nullable
	public abstract String validationErrorMessage();
	
	/**
	 * Leaves the error message null.
	 */
	public static Validation create(ValidationId.ConstraintType constraintType, String validationName) {
		return new AutoValue_Validation(constraintType, validationName, null);
	}
	
	/**
	 * The message parameter is not annotated, yet it is stored as given, so null also works here.
	 */
	public static Validation create(ValidationId.ConstraintType constraintType, String validationName, String validationErrorMessage) {
		return new AutoValue_Validation(constraintType, validationName, validationErrorMessage);
	}	
}
