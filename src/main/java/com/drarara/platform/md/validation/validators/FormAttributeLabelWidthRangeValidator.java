/*
 * Checks that a left-positioned label's width leaves room for the field inside the attribute's
 * grid width. The check runs only for attributes visible in a usable grid layout. Other label
 * positions are skipped, as the class comment states.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.LabelPosition;

/**
 * Validates that the form attribute label width is greater than 0. Only checked for left labels, since in other labels, the value is not used.
 */
public class FormAttributeLabelWidthRangeValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			if (formAttribute.getGridWidth() != null && formAttribute.getFormSection().getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid() && LabelPosition.LEFT.equals(formAttribute.getGridLabelPosition())) {
				// One column is kept back for the field itself. Example: grid width 4 allows label
				// widths 1 to 3.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute.getGridLabelWidth(), report, MIN_VAL, formAttribute.getGridWidth()-1);
			}
		}
		return report;
	}
}
