/*
 * Checks a FormSection's grid height against one of two lower bounds. The bound is stricter when
 * the section label is displayed, because the label uses a row. Only sections visible in a usable
 * grid layout are checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

/**
 * Validates that the form section grid height is greater than 0. If the label is displayed, this value must be greater than 1.
 */
public class FormSectionGridHeightGreaterEqualsToOneValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;
			if (formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
				// With a label shown, a height of 1 leaves no row for content, so the height must
				// exceed one. Without a label, 1 is accepted.
				if (formSection.isGridDisplayLabel()) {
					MDAValidationMessage.checkPropGreaterThanOne(formSection, getPropDef(), formSection.getGridHeight(), report);
				} else {
					MDAValidationMessage.checkPropGreaterEqualsOne(formSection, getPropDef(), formSection.getGridHeight(), report);
				}
			}
		}
		return report;
	}
}
