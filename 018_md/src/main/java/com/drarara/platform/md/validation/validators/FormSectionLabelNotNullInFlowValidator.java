/*
 * Applies the inherited recommended-not-null check to a form section's label only where that label
 * would be shown. Every other case, including non-FormSection input, gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;

public class FormSectionLabelNotNullInFlowValidator extends RecommendedNotNullValidator {

	@Override
	public ValidationReport validate(Object parent, IValidationContext pValidationContext) {

		if (parent instanceof FormSection) {
			final FormSection formSection = (FormSection) parent;
			final FormView formView = formSection.getFormView();
			// The label counts as shown in two cases: the section is visible in a usable flow
			// layout, or it is visible in a usable grid layout and also displays its label there.
			if ((formSection.isVisibleInFlow() && formView.isFlowLayoutUsable())
				|| ((formSection.isVisibleInGrid() && formView.isGridLayoutUsable()) && formSection.isGridDisplayLabel())) {
				return super.validate(formSection, pValidationContext);
			}
		}

		return new ValidationReport();
	}

}
