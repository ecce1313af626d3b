/*
 * Checks that a FormAttribute's X column lies between 1 and its section's grid width. The check
 * applies only when the attribute is visible in a grid layout that the form view can use and the
 * section width is set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;

/**
 * Validates that the form attribute X position is included in the section form boundaries 
 */
public class FormAttributeXRangeValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;
	
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			final FormSection formSection = formAttribute.getFormSection();
			if (formSection.getGridWidth() != null 
					&& formAttribute.getFormSection().getFormView().isGridLayoutUsable()
					&& formAttribute.isVisibleInGrid()) {
				// The range is inclusive of both ends. Example: section width 12 accepts X from 1
				// to 12, and X 13 is out of range. Unlike the width validator, the attribute's own
				// width is not considered here.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute.getGridX(), report, MIN_VAL, formSection.getGridWidth() 
						);
			}
		}
		return report;
	}
}
