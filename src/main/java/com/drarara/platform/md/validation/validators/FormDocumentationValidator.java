/*
 * Runs the inherited SemQL validation on the documentation of form elements whose documentation
 * interpreter is SEMQL. Five element types are recognised. Any other object, or any interpreter
 * other than SEMQL, gets the shared empty report without parsing.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;

/**
 * An {@link IValidator} used to validate form documentation is a valid semQL
 * expression when interpreter is checked SemQL. Checks only this property and
 * dont handle any others.
 */
public class FormDocumentationValidator extends SemQLValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		// Each branch casts to its own type because each type declares getDocumentationInterpreter
		// separately. The tests form an else-if chain, so an object matching an earlier type is
		// never tested against a later one.
		if (object instanceof AbstractField) {
			if (PropertyValueInterpreter.SEMQL
					.equals(((AbstractField) object).getDocumentationInterpreter())) {
				// Delegation passes the original object, so the parent SemQLValidator decides
				// which property it reads and how it reports errors.
				return super.validate(object, pValidationContext);
			}
		} else if (object instanceof FormCollection) {
			if (PropertyValueInterpreter.SEMQL.equals(((FormCollection) object).getDocumentationInterpreter())) {
				return super.validate(object, pValidationContext);
			}
		} else if (object instanceof FormSection2) {
			if (PropertyValueInterpreter.SEMQL.equals(((FormSection2) object).getDocumentationInterpreter())) {
				return super.validate(object, pValidationContext);
			}
		}else if (object instanceof FormTab) {
			if (PropertyValueInterpreter.SEMQL.equals(((FormTab) object).getDocumentationInterpreter())) {
				return super.validate(object, pValidationContext);
			}
		}else if (object instanceof FormChart) {
			if (PropertyValueInterpreter.SEMQL.equals(((FormChart) object).getDocumentationInterpreter())) {
				return super.validate(object, pValidationContext);
			}
		}
		// This shared constant is returned for unhandled types and for non-SemQL interpreters,
		// rather than a fresh report.
		return ValidationReport.EMPTY_REPORT;
	}
}
