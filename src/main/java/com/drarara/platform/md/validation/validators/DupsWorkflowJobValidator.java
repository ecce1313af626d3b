/*
 * Specializes the managed-entities workflow job check for duplicates workflows. It registers
 * DupsWorkflow as the handled class and supplies the single managed entity as the workflow's set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;

import java.util.Collections;
import java.util.Set;

/**
 * Validator for Dups Wflow job
 */
public class DupsWorkflowJobValidator extends WorkflowJobHandleManagedEntitiesValidator {

    public DupsWorkflowJobValidator() {
        super(DupsWorkflow.class);
    }

    @Override
    protected Set<Entity> getWorkflowManagedEntities(AbstractHumanWorkflow workflow) {
        // The set is immutable and holds exactly one element, which may be null when no entity is
        // managed.
        return Collections.singleton(((DupsWorkflow) workflow).getManagedEntity());
    }

}
