/*
 * Follows a delete action to its action set and on to that set's entity. It reports when that
 * entity does not allow deletion, and the message names the action set and the entity. Any object
 * that is not a delete action gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates that, for each delete action, the parent entity has it's "enable delete" property set to true.
 *
 */
public class DeleteActionParentEntityEnableDeleteValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        if (pObject instanceof DeleteAction) {
            final DeleteAction action = (DeleteAction) pObject;


            // The action must already belong to an action set that has an entity, because neither
            // link is checked before use.
            final Entity parentEntity = action.getActionSet().getEntity();

            if (!parentEntity.isEnableDelete()) {
                report.addMessage(ModelValidationMessage.deleteActionParentEntityMustHaveEnableDeleteTrue(action, action.getActionSet().getName() ,parentEntity.getName()));
            }

        }

        return report;
    }

}
