package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

import java.util.Collection;
import java.util.List;

/**
 * Phase that historizes the golden and master data of the job's entities that keep their history,
 * once every other phase has written them (the delete phase's nullified references included: it
 * historizes only the entities outside the job).
 */
public class HistorizePhaseBuilder extends BaseEntityPhaseBuilder implements PhaseBuildersIntegrationJobFactory.JobPhaseBuilder {

    public static final String PHASE_NAME = "Historize";

    private final List<String> historizedEntityNames;

    public HistorizePhaseBuilder(EntityPhaseBuilderContext entityPhaseBuilderContext, Collection<IEntity> jobEntities) {
        super(PHASE_NAME, entityPhaseBuilderContext);
        this.historizedEntityNames = jobEntities.stream().map(IEntity::getName).filter(this::hasTasksForEntity).toList();
    }

    @Override
    public boolean hasTasks() {
        return !historizedEntityNames.isEmpty();
    }

    @Override
    public void appendPhaseTasks(ITaskDefContainer tasksContainer) {
        historizedEntityNames.forEach(entityName -> appendPhaseTasks(entityName, tasksContainer.addGroupTaskTaskDefContainer(entityName)));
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
