/*
 * Checks that a visible grid form attribute's height lies between a minimum and the rows left in
 * its section from its y position.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.LabelPosition;

/**
 * Validate that grid height is at least one
 * 
 */
public class FormAttributeGridHeightGreaterEqualsToOneValidator extends AbstractPropDefValidator {
	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof FormAttribute) {
			FormAttribute formAttribute = (FormAttribute) pObject;
			FormSection formSection = formAttribute.getFormSection();
			// Section height, label position and y must all be set, because each of them feeds the
			// bounds.
			if (formSection.getGridHeight() != null && formAttribute.getGridLabelPosition() != null && formAttribute.getGridY() != null && formSection.getFormView().isGridLayoutUsable() && formAttribute.isVisibleInGrid()) {
				// The minimum is one, or two when the label is on top, and the maximum loses a row
				// when the section displays its label. Example: section height 10, y 4 and a
				// section label shown give 10 - 4 + 1 - 1 = 6, so heights 1..6 are allowed, or
				// 2..6 with a top label.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute
						.getGridHeight(), report, MIN_VAL + (LabelPosition.TOP.equals(formAttribute
						.getGridLabelPosition()) ? 1 : 0), formSection.getGridHeight() - formAttribute
						.getGridY() + 1 - (formSection.isGridDisplayLabel() ? 1 : 0));
			}
		}

		return report;
	}
}
