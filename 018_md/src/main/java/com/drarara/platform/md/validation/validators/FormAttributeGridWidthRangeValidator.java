/*
 * Checks that a visible grid form attribute's width lies between one and the columns left in its
 * section from its x position onward.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;

/**
 * Validate that grid width is at least one
 * 
 */
public class FormAttributeGridWidthRangeValidator extends AbstractPropDefValidator {
	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormAttribute) {
			FormAttribute formAttribute = (FormAttribute) pObject;
			FormSection formSection = formAttribute.getFormSection();
			// Section width and x are both needed for the upper bound. If either is missing, or
			// the grid layout is unusable, nothing is checked.
			if (formSection.getGridWidth() != null && formAttribute.getGridX() != null && formAttribute
					.getFormSection().getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid()) {
				// Example: section width 12 and x 5 give 12 - 5 + 1 = 8, so widths 1..8 keep the
				// attribute within column 12.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute
						.getGridWidth(), report, MIN_VAL, formSection.getGridWidth() - formAttribute
						.getGridX() + 1);
			}
		}

		return report;
	}
}
