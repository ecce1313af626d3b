/*
 * Checks the managed entity of a duplicates workflow, read through the validator's ref definition.
 * A null entity is denied, and an entity whose matching behavior is EXACT_ID_MATCHING is rejected
 * for such a workflow.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.MatchingBehavior;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Check that DupsWorkflow managed entity is set and does not use exact ID matching.
 *
 */
public class DupsWorkflowEntityValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object pObject,
            final IValidationContext pValidationContext) {
        final DupsWorkflow dupsWflow = (DupsWorkflow) pObject;
        final ValidationReport rep = new ValidationReport();
        final Entity referencedEntity = (Entity) getReferencedValue(dupsWflow);
        // A null reference is an error, not a recommendation, and it skips the matching-behavior
        // check.
        if(referencedEntity == null){
            rep.addMessage(MDAValidationMessage.nullRefToDenied(dupsWflow, getRefDef()));
        } else if(referencedEntity.getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING){
            rep.addMessage(ModelValidationMessage.dupsWorkflowCannotReferenceUDPKEntity(dupsWflow, referencedEntity));
        }
        return rep;
    }

}
