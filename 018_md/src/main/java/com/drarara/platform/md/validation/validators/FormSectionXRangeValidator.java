/*
 * Checks that the start column gridX of a form section lies between 1 and 12. The check applies
 * only when the section is visible in a usable grid layout, and it uses the same bounds as
 * FormSectionGridWidthRangeValidator.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionXRangeValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;
	private static final int MAX_VAL = 12;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();

		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;
			// Unlike the width check, this check does not test gridX for null first; the range
			// check receives whatever value the section holds.
			if (formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
				MDAValidationMessage.checkPropRange(formSection, getPropDef(), formSection.getGridX(), report, MIN_VAL, MAX_VAL);
			}
		}

		return report;
	}

}
