/*
 * Walks up the container ancestry of a FormSection2 and reports each ancestor that is itself a
 * FormSection2. This flags sections nested inside other sections at any depth.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates that a Form Section does not contain another form section (recursion)
 */
public class FormSectionParentValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final FormSection2 formSection2 = (FormSection2) pObject;
		AbstractFormContainer parent = formSection2.getParentFormContainer();
		final ValidationReport report = new ValidationReport();
		// The loop follows getParentFormContainer until it reaches null. Every section ancestor
		// adds its own message, so a section nested two section levels deep gets two messages.
		while(parent != null) {
			if(parent instanceof FormSection2) {
				report.addMessage(ModelValidationMessage.formSectionInsideFormSection(formSection2,(FormSection2)parent));
			}
			parent = parent.getParentFormContainer();
		}
		return report;
	}
	
}
