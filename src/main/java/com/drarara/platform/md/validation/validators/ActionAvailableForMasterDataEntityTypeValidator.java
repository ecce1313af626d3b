/*
 * Rejects an authoring action that does master authoring when its parent entity is basic.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ActionAvailableForMasterDataEntityTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();

		// The cast is unconditional, so only AbstractAuthoringAction objects may be passed.
		final AbstractAuthoringAction action = (AbstractAuthoringAction) pObject;
		// Master authoring on a non-basic entity passes, and an action that does no master
		// authoring passes whatever its entity.
		if (action.isDoingMasterAuthoring() && action.getParentEntity().isBasic()) {
			report.addMessage(ModelValidationMessage.actionAvailableForMasterInvalidForBasicEntity(action));
		}
		return report;
	}

}
