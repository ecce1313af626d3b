/*
 * Checks that a FormAttribute's grid width is at least 1 and does not run past the right edge of
 * its section, counting columns from its X position. Only attributes visible in a usable grid
 * layout whose section width and X are set are checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;

public class FormAttributeGridWidthRangeValidator extends AbstractPropDefValidator {

	private static final int MIN_VAL = 1;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			final FormSection formSection = formAttribute.getFormSection();
			if (formSection.getGridWidth() != null && formAttribute.getGridX() != null 
					&& formAttribute.getFormSection().getFormView().isGridLayoutUsable()
					&& formAttribute.isVisibleInGrid()) {
				// The upper bound is the number of columns from X to the section edge inclusive.
				// Example: section width 12, X 10 gives a range of 1 to 3, covering columns 10, 11
				// and 12.
				MDAValidationMessage.checkPropRange(formAttribute, getPropDef(), formAttribute.getGridWidth(), report, MIN_VAL, formSection.getGridWidth()-formAttribute.getGridX()+1);
			}
		}
		return report;
	}
}
