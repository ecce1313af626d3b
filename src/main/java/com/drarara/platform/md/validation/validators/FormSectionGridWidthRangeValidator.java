/*
 * Checks that a FormSection's grid width is at least 1 and fits between its X column and a fixed
 * last column of 12. Only sections visible in a usable grid layout whose X is set are checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionGridWidthRangeValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;
	/**
	 * Fixed highest grid column, used for every section regardless of the form view.
	 */
	private static final int MAX_VAL = 12;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;
			if (formSection.getGridX()!=null && formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
				// Example: X 5 gives an allowed width of 1 to 12-5+1 = 8.
				MDAValidationMessage.checkPropRange(formSection, getPropDef(), formSection.getGridWidth(), report, MIN_VAL, MAX_VAL-formSection.getGridX()+1);
			}
		}
		return report;
	}
}
