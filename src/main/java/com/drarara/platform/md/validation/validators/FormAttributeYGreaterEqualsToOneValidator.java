/*
 * Checks that a FormAttribute's Y row lies between 1 and its section's grid height. The check
 * applies only when the attribute is visible in a usable grid layout and the section height is
 * set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;

/**
 * Validates that the form attribute Y position is included in the section height
 */
public class FormAttributeYGreaterEqualsToOneValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			final FormSection formSection = formAttribute.getFormSection();
			if (formSection.getGridHeight() != null 
					&& formAttribute.getFormSection().getFormView().isGridLayoutUsable()
					&& formAttribute.isVisibleInGrid()) {
				// The range is inclusive. Example: section height 8 accepts Y from 1 to 8. The
				// attribute's own height and the section label row are left to the height
				// validator.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute.getGridY(), report, MIN_VAL, formSection.getGridHeight()
						);
			}
		}
		return report;
	}
}
