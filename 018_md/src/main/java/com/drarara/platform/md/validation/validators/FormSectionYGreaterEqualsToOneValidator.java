/*
 * Checks that the grid row gridY of a form section is at least one, but only when the section is
 * visible in the grid and its form view can use the grid layout. Unlike the column, the row gets
 * no upper bound here.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionYGreaterEqualsToOneValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();

		if (pObject instanceof FormSection) {
			final FormSection formSection = (FormSection) pObject;
			if (formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
				MDAValidationMessage.checkPropGreaterEqualsOne(formSection, getPropDef(), formSection.getGridY(), report);
			}
		}

		return report;
	}

}
