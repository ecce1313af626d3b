/*
 * Reserves the name "Root" for the application's root folder action. It reports a reserved-name
 * message when any other folder action carries that name. A null name passes.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FolderActionNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {

		final FolderAction action = (FolderAction) object;
		if (action.getName() == null) {
			return ValidationReport.EMPTY_REPORT;
		}
		// This is an identity comparison, so only the exact object returned as the root folder
		// action may be named "Root".
		if (action.getName().equals("Root")
				&& action.getApplication().getRootFolderAction() != action) {
			return new ValidationReport(
					ModelValidationMessage.reservedRootFolderActionName(action, "Root"));
		}
		return ValidationReport.EMPTY_REPORT;

	}
}
