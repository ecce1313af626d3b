/*
 * Checks that a visible grid form attribute's x position lies between one and its section's grid
 * width.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;

/**
 * Validate that grid x is at least one
 * 
 */
public class FormAttributeXRangeValidator extends AbstractPropDefValidator {
	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormAttribute) {
			FormAttribute formAttribute = (FormAttribute) pObject;
			FormSection formSection = formAttribute.getFormSection();
			// Only the section width must be set; the attribute's own x is passed to
			// checkPropRange as it is.
			if (formSection.getGridWidth() != null && formAttribute.getFormSection().getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid()) {
				// Example: in a section 6 columns wide, x may range from 1 to 6, and the width
				// validator then limits how far the attribute spans from there.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute
						.getGridX(), report, MIN_VAL, formSection.getGridWidth());
			}
		}

		return report;
	}
}
