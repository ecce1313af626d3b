package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

/**
 * Phase that historizes the golden and master data of an entity that keeps their history, once
 * every other entity phase has written them.
 */
public class HistorizePhaseBuilder extends BaseEntityPhaseBuilder {

    public static final String PHASE_NAME = "Historize";

    public HistorizePhaseBuilder(EntityPhaseBuilderContext entityPhaseBuilderContext) {
        super(PHASE_NAME, entityPhaseBuilderContext);
    }

    @Override
    public boolean hasTasksForEntity(String entityName) {
        return getEntity(entityName).isHistorizeGolden() || getEntity(entityName).isHistorizeMaster();
    }

    @Override
    public void appendPhaseTasks(String entityName, ITaskDefContainer tasksContainer) {
        appendSqlHooksTasks(tasksContainer, PRE_HOOKS_GROUP, getEntitySqlHooks(entityName).getPreHistorize());

        appendTasksFromTemplate(tasksContainer, "10_historize/historize.xml", entityBaseBindings(entityName));

        appendSqlHooksTasks(tasksContainer, POST_HOOKS_GROUP, getEntitySqlHooks(entityName).getPostHistorize());
    }
}
