/*
 * Requires a mass update action or an edit action to be available on at least one of golden,
 * master or error data. Both action types use the same rule. Any other object gives an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ActionAvailableForGDOrMDOrSEValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();

		if (pObject instanceof MassUpdateAction) {
			final MassUpdateAction action = (MassUpdateAction) pObject;
			// The message is added only when all three availability flags are false; a single true
			// flag is enough to pass.
			if (!action.isAvailableForGoldenData() && !action.isAvailableForMasterData() && !action.isAvailableForErrorData()) {
				report.addMessage(ModelValidationMessage.actionMustEnableAvailableOnGDOrMDOrSE(action, action.getName()));
			}
		}
		else if (pObject instanceof EditAction) {
			final EditAction action = (EditAction) pObject;
			if (!action.isAvailableForGoldenData() && !action.isAvailableForMasterData() && !action.isAvailableForErrorData()) {
				report.addMessage(ModelValidationMessage.actionMustEnableAvailableOnGDOrMDOrSE(action,action.getName()));
			}
		}

		return report;
	}

}
