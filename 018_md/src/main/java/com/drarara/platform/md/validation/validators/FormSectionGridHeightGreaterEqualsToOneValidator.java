/*
 * Checks the grid height of a form section, but only when its form view can use the grid layout
 * and the section is visible in the grid. A section that displays its label in the grid goes
 * through checkPropGreaterThanOne. Any other grid-visible section goes through
 * checkPropGreaterEqualsOne.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionGridHeightGreaterEqualsToOneValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();

		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;

			// Non-FormSection input, sections outside the grid, and views without a usable grid
			// layout all return the empty report.
			if (formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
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
