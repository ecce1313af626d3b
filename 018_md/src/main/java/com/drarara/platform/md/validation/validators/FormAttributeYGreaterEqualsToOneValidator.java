/*
 * Checks that a visible grid form attribute's y position lies between one and its section's grid
 * height.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;

/**
 * Validate that grid y is at least one
 * 
 */
public class FormAttributeYGreaterEqualsToOneValidator extends AbstractPropDefValidator {
	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormAttribute) {
			FormAttribute formAttribute = (FormAttribute) pObject;
			FormSection formSection = formAttribute.getFormSection();
			// The check runs only when the section height is set, the form view's grid layout is
			// usable and the attribute is visible in the grid.
			if (formSection.getGridHeight() != null && formAttribute.getFormSection().getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid()) {
				// Example: in a section 8 rows high, y may range from 1 to 8, and the height
				// validator bounds the rows used from that y downward.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute
						.getGridY(), report, MIN_VAL, formSection.getGridHeight());
			}
		}

		return report;
	}
}
