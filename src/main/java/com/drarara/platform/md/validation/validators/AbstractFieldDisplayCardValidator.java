/*
 * Reports an abstract field whose display card has no primary text expression.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AbstractFieldDisplayCardValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// Objects that are not an AbstractField, and fields without a display card, give an empty
		// report.
		if (pObject instanceof AbstractField) {
			final AbstractField field = (AbstractField) pObject;
			if (field.getDisplayCard() != null) {
				// A null expression and an empty string count the same here, because both fail
				// this check.
				if (Strings.isNullOrEmpty(field.getDisplayCard().getPrimaryTextExpression())) {
					report.addMessage(ModelValidationMessage.abstractFieldDisplayCardHasNoPrimaryText(field));
				}
			}
		}
		return report;
	}

}
