package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;

/**
 * This validator checks that the {@link FormSection} label property is set when the section is displayed in the flow layout,
 * or in the grid layout with its label displayed.
 */
public class FormSectionLabelNotNullInFlowValidator extends RecommendedNotNullValidator {

	@Override
	public ValidationReport validate(Object parent, IValidationContext pValidationContext) {
		if (parent instanceof FormSection) {
			final FormSection formSection = (FormSection) parent;
			final FormView formView = formSection.getFormView();
			// The label is required when the section is visible in a usable flow layout, or
			// visible in a usable grid with its label displayed.
			if ((formSection.isVisibleInFlow() && formView.isFlowLayoutUsable())
					|| (formSection.isVisibleInGrid() && formView.isGridLayoutUsable() && formSection.isGridDisplayLabel())) {
				return super.validate(formSection, pValidationContext);
			}
		}
		
		// In every other case an empty report is returned, so nothing is required.
		return new ValidationReport();
		
	}
}
