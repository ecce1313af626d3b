/*
 * Checks that a FormAttribute's grid height fits within its section. The lower bound rises from 1
 * to 2 when the label sits on top. The upper bound is the number of section rows from the
 * attribute's Y position down, less one row when the section displays its label. Only attributes
 * visible in a usable grid layout are checked.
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
 * Validates that the form attribute grid height is greater than 0. If the label is displayed at top, this value must be greater than 1.
 */
public class FormAttributeGridHeightGreaterEqualsToOneValidator extends AbstractPropDefValidator {

	/**
	 * Lowest height allowed before the extra row for a top label is added.
	 */
	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			final FormSection formSection = formAttribute.getFormSection();
			if (formSection.getGridHeight() != null && formAttribute.getGridLabelPosition() != null && formAttribute.getGridY()!=null
					&& formSection.getFormView().isGridLayoutUsable()
					&& formAttribute.isVisibleInGrid()) {
				// Example: section height 10, Y 4, section label shown, attribute label on TOP
				// gives a range of 2 to 10-4+1-1 = 6.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute.getGridHeight(), report, MIN_VAL+(LabelPosition.TOP.equals(formAttribute.getGridLabelPosition())?1:0), formSection.getGridHeight()-formAttribute.getGridY()+1-(formSection.isGridDisplayLabel()?1:0));
			}
		}
		return report;
	}
}
