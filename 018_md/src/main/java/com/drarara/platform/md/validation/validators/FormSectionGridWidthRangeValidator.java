/*
 * Checks that a grid-visible form section's width keeps it within the 12 columns counted from its
 * start column gridX. Nothing is reported when gridX is null or the form view cannot use the grid
 * layout.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionGridWidthRangeValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;
	private static final int MAX_VAL = 12;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();

		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;

			if (formSection.getGridX() != null && formSection.getFormView().isGridLayoutUsable()) {
				if (formSection.isVisibleInGrid()) {
					// The upper bound shrinks as the start column moves right. For example, gridX
					// 4 allows widths from 1 to 12 - 4 + 1 = 9, which covers columns 4 through 12
					// at most.
					MDAValidationMessage.checkPropRange(formSection, getPropDef(), formSection.getGridWidth(), report, MIN_VAL, MAX_VAL - formSection.getGridX() + 1);
				}
			}
		}

		return report;
	}
}
