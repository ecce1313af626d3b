package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionInterpreterBindings;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationQueryBuilder;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Consolidate Data Phase builder.
 */
public class ConsolidatePhaseBuilder extends BaseEntityPhaseBuilder {

    private final SemQLAttributeProviderRegistry semQLModel;
    private final IFunctionProvider modelFunctionProvider;
    private final ConsolidationQueryBuilder consolidationQueryBuilder;

    public static final String PHASE_NAME = "Consolidate Data";

    public ConsolidatePhaseBuilder(EntityPhaseBuilderContext entityPhaseBuilderContext, SemQLAttributeProviderRegistry semQLModel, IFunctionProvider modelFunctionProvider, ConsolidationQueryBuilder consolidationQueryBuilder) {
        super(PHASE_NAME, entityPhaseBuilderContext);
        this.semQLModel = semQLModel;
        this.modelFunctionProvider = modelFunctionProvider;
        this.consolidationQueryBuilder = consolidationQueryBuilder;
    }

    @Override
    public boolean hasTasksForEntity(String entityName) {
        // Only multi-published entities whose job task enables consolidation get tasks from this
        // phase, and basic entities that reference fuzzy-matched ones, whose masters it publishes.
        if (getEntity(entityName).isMultiPub() && isConsolidationEnabled(entityName)) {
            return true;
        }
        return !getEntity(entityName).isMultiPub() && !getModelSqlGenContextFactory().createEntityContext(getEntity(entityName).getEntityName()).referencesToFuzzy().isEmpty();

    }

    private boolean isConsolidationEnabled(String entityName) {
        return getJobTaskForEntity(entityName).isConsolidationEnabled();
    }

    @Override
    public void appendPhaseTasks(String entityName, ITaskDefContainer tasksContainer) {

        // A basic entity resolves here its references to the fuzzy-matched entities consolidated
        // before it. The multi-publication check of the others is done in hasTasksForEntity.
        if (!getEntity(entityName).isMultiPub()) {
            getEntityPhaseBuilderContext().appendIntegrationJobTasks(tasksContainer, PopulateGoldenReferencesFromFPFSKt.populateGoldenReferencesFromFPFSTasks(
                    getModelSqlGenContextFactory().createEntityContext(getEntity(entityName).getEntityName()), getTargetDatabaseType()));
        } else if (isConsolidationEnabled(entityName)) {

            // Hooks are emitted only when consolidation is enabled, and they wrap the
            // consolidation template in pre, template, post order.
            appendSqlHooksTasks(tasksContainer, PRE_HOOKS_GROUP, getEntitySqlHooks(entityName).getPreConsolidation());

            appendTasksFromTemplate(tasksContainer, "06_consolidate/consolidate.xml", createConsolidatorBindings(entityName));

            appendSqlHooksTasks(tasksContainer, POST_HOOKS_GROUP, getEntitySqlHooks(entityName).getPostConsolidation());
        }
    }

    /**
     * Creates the JobDefinitionInterpreterBindings, with the following bindings:
     * <ul>
     * <li> "inputConverter" - the SemQLToSQLSimpleConverter for the input of the data consolidator,</li>
     * <li> "outputConverter" - the SemQLToSQLSimpleConverter for the output of the data consolidator,</li>
     * <li> "outputAttrProvider" - the attribute provider for the output of the data consolidator,</li>
     * <li> "queryBuilder" - the consolidation query builder,</li>
     * <li> "useSingleStepConsolidation" - whether single step consolidation is used for the entity.</li>
     * </ul>
     */
    private JobDefinitionInterpreterBindings createConsolidatorBindings(
            String entityName) {
        IEntity entity = getEntity(entityName);
        Map<String, Object> additionalBindings = new HashMap<>();
        SemQLAttrMapping semQLAttrMapping = semQLModel.getSemQLAttrMapping(entity);

        SemQLAttributeExpressionProvider consolidatorInputAttrProv = semQLAttrMapping.getConsolidatorInputAttrProvider();
        // The input and output converters share the function provider and database type. They
        // differ only in attribute provider, so SemQL resolves against the consolidator's input or
        // its output.
        SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter(
                consolidatorInputAttrProv,
                modelFunctionProvider,
                getTargetDatabaseType());
        additionalBindings.put("inputConverter", inputConverter);

        SemQLAttributeExpressionProvider consolidatorOutputAttrProv = semQLAttrMapping.getConsolidatorOutputAttrProvider();
        SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter(
                consolidatorOutputAttrProv,
                modelFunctionProvider,
                getTargetDatabaseType());
        additionalBindings.put("outputConverter", outputConverter);
        // The output provider is bound on its own as well as inside outputConverter.
        additionalBindings.put("outputAttrProvider", consolidatorOutputAttrProv);
        additionalBindings.put("queryBuilder", consolidationQueryBuilder);
        additionalBindings.put("useSingleStepConsolidation", getModelJobParams().shouldUseSingleStepConsolidation(entityName));
        // The additional bindings are layered on top of the entity base bindings.
        return entityBaseBindings(entityName).augmentWithBindings(additionalBindings);
    }

}
