/*
 * Holds one task of a model job: a task name and an entity bound to the parent job, plus six flags
 * that turn the task's stages on or off. The stages are source enrichment, source validation,
 * matching, consolidation, consolidated enrichment and consolidated validation. All fields are
 * final and set in the constructors, so an instance never changes after it is built. The task's
 * qualified names are built from the parent job's name each time they are asked for.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;

public class ModelJobTaskImpl implements IModelJobTask {

    private final String name;
    private final IModelJob modelJob;
    private final IEntity entity;
    private final boolean sourceDataEnrichmentEnabled;
    private final boolean sourceDataValidationEnabled;
    private final boolean matchEnabled;
    private final boolean consolidationEnabled;
    private final boolean consolidatedDataEnrichmentEnabled;
    private final boolean consolidatedDataValidationEnabled;

    /**
     * Convenience form that passes true for all six stage flags, so a task built this way has
     * every stage enabled.
     */
    public ModelJobTaskImpl(IModelJob modelJob, String taskName, IEntity entity) {
        this(modelJob, taskName, entity, true, true, true, true, true, true);
    }

    public ModelJobTaskImpl(IModelJob modelJob, String taskName, IEntity entity, boolean sourceDataEnrichmentEnabled,
                            boolean sourceDataValidationEnabled, boolean matchEnabled, boolean consolidationEnabled,
                            boolean consolidatedDataEnrichmentEnabled, boolean consolidatedDataValidationEnabled) {
        this.modelJob = modelJob;
        this.name = taskName;
        this.entity = entity;
        this.sourceDataEnrichmentEnabled = sourceDataEnrichmentEnabled;
        this.sourceDataValidationEnabled = sourceDataValidationEnabled;
        this.matchEnabled = matchEnabled;
        this.consolidationEnabled = consolidationEnabled;
        this.consolidatedDataEnrichmentEnabled = consolidatedDataEnrichmentEnabled;
        this.consolidatedDataValidationEnabled = consolidatedDataValidationEnabled;
    }

    /**
     * Joins the parent job's name and the task name with a dot; for a job named Load and a task
     * named T1 the result is Load.T1.
     */
    @Override
    public String getUniqueName() {
        return getModelJob().getName() + "." + getName();
    }

    @Override
    public IModelJob getModelJob() {
        return this.modelJob;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public IEntity getEntity() {
        return this.entity;
    }

    /**
     * Returns the same field as isSourceDataEnrichmentEnabled, so the two always agree.
     */
    @Override
    public boolean isEnrichEnabled() {
        return sourceDataEnrichmentEnabled;
    }

    @Override
    public boolean isSourceValidationEnabled() {
        return sourceDataValidationEnabled;
    }

    @Override
    public boolean isMatchEnabled() {
        return matchEnabled;
    }

    @Override
    public boolean isConsolidationEnabled() {
        return consolidationEnabled;
    }

    /**
     * Reads the consolidated-data validation flag, the same value
     * isConsolidatedDataValidationEnabled returns.
     */
    @Override
    public boolean isPostConsoValidationEnabled() {
        return this.consolidatedDataValidationEnabled;
    }

    @Override
    public String toString() {
        // Gives only the task name, not the job-qualified unique name.
        return this.name;
    }

    @Override
    public String getPrefixedUniqueName() {
        // Adds the ModelJobTask type prefix to the unique name, turning Load.T1 into
        // ModelJobTask.Load.T1.
        return "ModelJobTask" + "." + this.getUniqueName();
    }

    @Override
    public boolean isSourceDataValidationEnabled() {
        return sourceDataValidationEnabled;
    }

    @Override
    public boolean isConsolidatedDataValidationEnabled() {
        return consolidatedDataValidationEnabled;
    }

    @Override
    public boolean isConsolidatedDataEnrichmentEnabled() {
        return consolidatedDataEnrichmentEnabled;
    }

    @Override
    public boolean isSourceDataEnrichmentEnabled() {
        return sourceDataEnrichmentEnabled;
    }

}
