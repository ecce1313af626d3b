/*
 * Checks that an action's parent entity supports the capability the action needs, using the
 * ActionSetUtils test for that action type. Explain-record actions, both kinds of duplicate
 * management action, import actions and mass update actions each have a rule. Each failure gives
 * the same invalid-entity-type message. The first matching type wins, and any other object gives
 * an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractManageDupsAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.util.ActionSetUtils;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ActionDependsOnEntityCapabilitiesValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();

		if (pObject instanceof ExplainRecordAction) {
			final ExplainRecordAction action = (ExplainRecordAction) pObject;
			// Explain-record actions need an entity that allows record explanation.
			if (!ActionSetUtils.isExplainRecordAllowed(action.getParentEntity())) {
				report.addMessage(ModelValidationMessage.actionOnInvalidEntityType(action));
			}
		}
		else if (pObject instanceof AbstractManageDupsAction) {
			final AbstractManageDupsAction action = (AbstractManageDupsAction) pObject;
			// Duplicate management actions need an entity that allows duplicate creation.
			if (!ActionSetUtils.isDupsCreateAllowed(action.getParentEntity())) {
				report.addMessage(ModelValidationMessage.actionOnInvalidEntityType(action));
			}
		}
		else if (pObject instanceof DirectConfirmDupsAction) {
			final DirectConfirmDupsAction action = (DirectConfirmDupsAction) pObject;
			// Direct confirm actions use the same duplicate-creation rule as the managed duplicate
			// actions.
			if (!ActionSetUtils.isDupsCreateAllowed(action.getParentEntity())) {
				report.addMessage(ModelValidationMessage.actionOnInvalidEntityType(action));
			}
		}
		else if (pObject instanceof ImportAction) {
			final ImportAction action = (ImportAction) pObject;
			// Import actions need an entity type that is compatible with import.
			if (!ActionSetUtils.isImportActionCompatibleWithEntityType(action.getParentEntity())) {
				report.addMessage(ModelValidationMessage.actionOnInvalidEntityType(action));
			}
		}
		else if (pObject instanceof MassUpdateAction) {
			final MassUpdateAction action = (MassUpdateAction) pObject;
			// Mass update actions need an entity type that is compatible with mass update.
			if (!ActionSetUtils.isMassUpdateActionCompatibleWithEntityType(action.getParentEntity())) {
				report.addMessage(ModelValidationMessage.actionOnInvalidEntityType(action));
			}
		}

		return report;
	}
}
