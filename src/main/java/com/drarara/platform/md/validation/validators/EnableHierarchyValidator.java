/*
 * Applies the inherited SemQL validation to a transition's enable-hierarchy setting, but only when
 * that setting is interpreted as SemQL.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;

/**
 * Validates Enable Hierarchy when defined as SEMQL
 *
 */
public class EnableHierarchyValidator extends SemQLValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		BOViewTransition transition = (BOViewTransition) pObject;
		// For any other interpreter, including a null one, the superclass is not called and an
		// empty report is returned.
		if(PropertyValueInterpreter.SEMQL.equals(transition.getEnableHierarchyInterpreter())) {
			report.appendReport(super.validate(pObject, pValidationContext));
		}

		return report;
	}
}
