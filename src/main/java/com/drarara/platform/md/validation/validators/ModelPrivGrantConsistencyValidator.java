/*
 * Flags a model privilege grant whose data-admin flag, read through the property definition, is
 * true while it also lists entity privilege grants.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ModelPrivGrantConsistencyValidator extends
		AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ModelPrivGrant overridingPriv = (ModelPrivGrant) pObject;

		final Boolean isDataAdmin = (Boolean) getPropValue(overridingPriv);
		// A true flag with any non-empty entity grant list yields a single message; a false flag
		// always passes.
		if(isDataAdmin && !overridingPriv.getEntityPrivGrants().isEmpty()) {
			return new ValidationReport(ModelValidationMessage.entitytPrivGrantsUnnecessaryWhenDataAdmin(overridingPriv));
		}

		// Returns the shared empty report instead of allocating a new one.
		return ValidationReport.EMPTY_REPORT;
	}

}
