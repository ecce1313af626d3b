/*
 * Builds the initialization phase for an entity and reports tasks for every entity. It expands the
 * entity init template, with the entity's job task bound as "jobTask". When the model job
 * parameters ask to recycle golden errors, it also appends recycling tasks. These are added only
 * for a multi-published entity with at least one validation executed on golden data.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

/**
 * Phase that initialized the Integration process.
 */
public class EntityInitPhaseBuilder extends BaseEntityPhaseBuilder {

    public EntityInitPhaseBuilder(EntityPhaseBuilderContext entityPhaseBuilderContext) {
        super(PHASE_NAME, entityPhaseBuilderContext);
    }

    public static final String PHASE_NAME = "Initialize";

    /**
     * Always true, so this phase never skips an entity.
     */
    @Override
    public boolean hasTasksForEntity(String entityName) {
        return true;
    }

    @Override
    public void appendPhaseTasks(String entityName, ITaskDefContainer tasksContainer) {
        appendTasksFromTemplate(tasksContainer, "01_init_entity.xml", entityBaseBindings(entityName).augmentWithBindings("jobTask", getJobTaskForEntity(entityName)));

        if (getModelJobParams().shouldRecycleGoldenErrors()) {
            IEntity entity = getEntity(entityName);
            // We only recycle golden errors if there are some post consolidation
            // validations and the entity is multi-published
            if (hasPostConsolidationValidations(entity) && entity.isMultiPub()) {
                // The SQL generation context for the entity feeds the generated golden-error
                // recycling tasks.
                EntitySqlGenContext ctx = getModelSqlGenContextFactory().createEntityContext(entity.getEntityName());
                getEntityPhaseBuilderContext()
                        .appendIntegrationJobTasks(
                                tasksContainer,
                                RecycleGoldenErrorsKt.recycleGoldenErrors(ctx, entity)
                        );
            }
        }
    }

    /**
     * True when at least one of the entity's validations runs on golden data. An entity with no
     * validations yields false.
     */
    private boolean hasPostConsolidationValidations(IEntity entity) {
        return entity.getValidations().stream().anyMatch(v -> v.getIntegrationJobConfig().isExecutedOnGoldenData());
    }


}
