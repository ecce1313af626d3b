/*
 * Requires a form attribute's flow height to be at least one, but only when the form view
 * containing it can use flow layout. Other objects produce an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

/**
 * Form Attribute flowHeight specific validation.
 *
 */
public class FormAttrFlowHeightMustBePostive extends AbstractPropDefValidator {

	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		if (pObject instanceof FormAttribute) {
			final FormAttribute formAttribute = (FormAttribute) pObject;
			// Flow height matters only when the form view uses flow layout, so other views skip
			// the check.
			if (formAttribute.getFormSection().getFormView().isFlowLayoutUsable()) {

				MDAValidationMessage.checkPropGreaterEqualsOne(formAttribute, getPropDef(), formAttribute.getFlowHeight(), report);
			}

		}
		return report;
	}

}
