/*
 * Supplies the entity set that the parent workflow job validator checks for a data entry workflow.
 * That set is the union of the entities involved in every business object view the workflow uses.
 * The constructor registers DataEntryWorkflow as the workflow class, and the override casts the
 * workflow to it.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.Entity;

import java.util.HashSet;
import java.util.Set;

/**
 * Validates that the tasks or transitions of a workflow does not handle
 * entities that have no handling job defined.
 */
public class DataEntryWorkflowJobValidator extends WorkflowJobHandleManagedEntitiesValidator {

    public DataEntryWorkflowJobValidator() {
        super(DataEntryWorkflow.class);
    }

    @Override
    protected Set<Entity> getWorkflowManagedEntities(AbstractHumanWorkflow workflow) {
        DataEntryWorkflow deWorkflow = (DataEntryWorkflow) workflow;
        Set<Entity> entities = new HashSet<Entity>();
        // The set merges entities shared by several views, so each entity appears once in the
        // result.
        for (BusinessObjectView boView : deWorkflow.getAllInvolvedBOViews()) {
            entities.addAll(boView.getInvolvedEntities(false));
        }
        return entities;
    }
}
