/*
 * Checks the grid label width of a visible form attribute whose label is on the left, keeping it
 * between one and the attribute's grid width minus one.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.LabelPosition;

/**
 * Validate that label grid width is at least one (if label is visible)
 * 
 */
public class FormAttributeLabelWidthRangeValidator extends AbstractPropDefValidator {
	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormAttribute) {
			FormAttribute formAttribute = (FormAttribute) pObject;
			// Other label positions, a null grid width or an unusable grid layout skip the check.
			if (formAttribute.getGridWidth() != null && formAttribute.getFormSection().getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid()
					&& LabelPosition.LEFT.equals(formAttribute.getGridLabelPosition())) {
				// Example: a grid width of 4 allows label widths 1..3. A grid width of 1 gives a
				// maximum of 0, which is below the minimum.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute
						.getGridLabelWidth(), report, MIN_VAL, formAttribute.getGridWidth() - MIN_VAL);
			}
		}

		return report;
	}
}
