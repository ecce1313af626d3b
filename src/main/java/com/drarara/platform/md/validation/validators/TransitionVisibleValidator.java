/*
 * Applies the inherited SemQL validation to a transition's visibility expression only when its
 * interpreter is SEMQL.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;

/**
 * Validator for Transition Visible SemQL validation.
 * Applies only if the interpreter is SemQL.
 */
public class TransitionVisibleValidator extends SemQLValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		ValidationReport report = new ValidationReport();
		
		BOViewTransition transition = (BOViewTransition) pObject;
		// Because equals is called on the constant, a null interpreter just fails the test and
		// yields an empty report.
		if (PropertyValueInterpreter.SEMQL.equals(transition.getTransitionVisibleInterpreter())) {
			report.appendReport(super.validate(pObject, pValidationContext));
		}
		
		return report;
	}
}
