/*
 * Applies the inherited mandatory-reference check to a BOViewTransition only when its transition
 * type is EMBEDDED_COLLECTION, returning the shared empty report for every other type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.TransitionType;

/**
 * Validator that validates that the destination collection is mandatory only for Embedded collections.
 *
 */
public class CollectionTransitionMandatoryRefValidator extends MandatoryRefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		BOViewTransition transition = (BOViewTransition) pObject;
		
		// Calling equals on the constant keeps a null transition type from throwing; it simply
		// takes the empty-report branch.
		if (TransitionType.EMBEDDED_COLLECTION.equals(transition.getTransitionType()) ) {
			return super.validate(pObject, pValidationContext);
		} else {
			return ValidationReport.EMPTY_REPORT;
		}

	}

}
