/*
 * Builds the tasks of an enrichment phase for one entity, with subclasses supplying the enrichers,
 * the SQL hooks and any built-in enrichment through abstract methods. appendPhaseTasks adds a
 * pre-hooks group, then built-in tasks, then tasks for each enricher after optional aggregation,
 * then a post-hooks group. Each enricher is handled by its runtime type. SemQL enrichers and
 * single plugin enrichers expand XML templates with shared bindings. An aggregated plugin enricher
 * list becomes a chained row-transformer task that is configured directly. The enrichment location
 * fixed at construction is passed to aggregation, to SQL generation and to template bindings.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionInterpreterBindings;
import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation;
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherAggregator;
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherQueryBuilder;
import com.drarara.mdm.datahub.sqlgen.enrich.PluginEnricherList;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.platform.repository.domain.repository.ChainedRowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedTaskDefPlugin;
import com.drarara.platform.repository.domain.repository.PluginOnErrorBehavior;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Base class for all phase builder that enrich data.
 */
public abstract class AbstractEnrichmentPhaseBuilder extends BaseEntityPhaseBuilder {

    /**
     * The aggregator for enrichers.
     */
    private final EnricherAggregator enricherAggregator;
    /**
     * Bound into the enricher templates as "queryBuilder", and used to generate the select/update
     * SQL pair for aggregated plugin enricher lists.
     */
    private final EnricherQueryBuilder enricherQueryBuilder;
    /**
     * Passed to the aggregator and the query builder, and bound as "enrichmentLocation" in the
     * templates.
     */
    private final EnrichmentLocation enrichmentLocation;

    /**
     * The constructor for AbstractEnrichmentPhaseBuilder
     *
     * @param phaseName                   the name of the phase
     * @param entityPhaseBuilderContext   the context in which entity phase builders operate.
     * @param enricherAggregator          the aggregator for enrichers and plugin enrichers
     * @param enricherQueryBuilder        the query builder for enrichment (semql and plugin enrichers)
     * @param enrichmentLocation location for the enrichment phase.
     */
    public AbstractEnrichmentPhaseBuilder(String phaseName, EntityPhaseBuilderContext entityPhaseBuilderContext, EnricherAggregator enricherAggregator, EnricherQueryBuilder enricherQueryBuilder, EnrichmentLocation enrichmentLocation) {
        super(phaseName, entityPhaseBuilderContext);
        this.enricherAggregator = enricherAggregator;
        this.enricherQueryBuilder = enricherQueryBuilder;
        this.enrichmentLocation = enrichmentLocation;
    }

    /**
     * Returns false only when all four sources are empty: built-in enrichment, enrichers,
     * pre-hooks and post-hooks. The check short-circuits, so the hooks are not looked up once
     * built-in enrichment or an enricher is found.
     */
    @Override
    public boolean hasTasksForEntity(String entityName) {
        if (!hasBuiltinEnrichment(entityName)
                && getEnrichers(entityName).isEmpty()
                && getPreHooks(entityName).isEmpty()
                && getPostHooks(entityName).isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The enrichers this phase runs for the entity. appendEnrichDataTasks calls it twice: first to
     * test for emptiness, then to aggregate the result.
     */
    protected abstract ImmutableList<IEnricher> getEnrichers(String entityName);

    /**
     * Lets a subclass report work even with no enrichers or hooks. In this class only
     * hasTasksForEntity reads it.
     */
    protected abstract boolean hasBuiltinEnrichment(String entityName);

    /**
     * SQL hooks added as the "Pre Hooks" group before any enrichment task. An empty list adds no
     * group.
     */
    protected abstract ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> getPreHooks(String entityName);

    /**
     * SQL hooks added as the "Post Hooks" group after all enrichment tasks. An empty list adds no
     * group.
     */
    protected abstract ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> getPostHooks(String entityName);

    /**
     * Tasks are added to the container in this fixed order: pre-hooks, built-in enrichment,
     * configured enrichers, post-hooks.
     */
    @Override
    public void appendPhaseTasks(String entityName, ITaskDefContainer tasksContainer) {
        appendSqlHooksTasks(tasksContainer, PRE_HOOKS_GROUP, getPreHooks(entityName));

        appendBuiltinEnrichmentTasks(entityName, tasksContainer);
        appendEnrichDataTasks(entityName, tasksContainer);

        appendSqlHooksTasks(tasksContainer, POST_HOOKS_GROUP, getPostHooks(entityName));
    }

    /**
     * Extension point for built-in enrichment tasks.
     * 
     * @param entityName the name of the entity.
     * @param tasksContainer the DB update task definition container.
     */
    protected abstract void appendBuiltinEnrichmentTasks(String entityName, ITaskDefContainer tasksContainer);

    /**
     * Returns before aggregating when the entity has no enrichers. Otherwise the aggregator may
     * merge enrichers, so the loop sees either the original enrichers or the combined ones.
     */
    private void appendEnrichDataTasks(String entityName, ITaskDefContainer tasksContainer) {

        if (getEnrichers(entityName).isEmpty()) {
            return;
        }
        final Iterable<IEnricher> enrichers = aggregateEnrichers(entityName, getEnrichers(entityName));

        for (IEnricher enricher : enrichers) {
            // Template bindings are the entity's base bindings plus the enricher, the query
            // builder and the location. They are built for every enricher, including the
            // plugin-list branch, which does not pass them on.
            JobDefinitionInterpreterBindings enricherBindings = entityBaseBindings(entityName)
                    .augmentWithBindings(
                            "enricher", enricher,
                            "queryBuilder", enricherQueryBuilder,
                            "enrichmentLocation", enrichmentLocation
                    );

            // SemQL and single plugin enrichers are rendered from their own templates. A
            // PluginEnricherList is turned into a task directly. Any other IEnricher
            // implementation stops the build with IllegalStateException.
            if (enricher instanceof ISemQLEnricher) {
                appendTasksFromTemplate(tasksContainer, "enrich/enrich_semql.xml", enricherBindings);
            } else if (enricher instanceof IPluginEnricher) {
                appendTasksFromTemplate(tasksContainer, "enrich/enrich_plugin.xml", enricherBindings);
            } else if (enricher instanceof PluginEnricherList) {
                appendTasksFromPluginEnricherList(tasksContainer, (PluginEnricherList) enricher, enricherQueryBuilder);
            } else {
                throw new IllegalStateException("unsupported enricher implementation " + enricher.getClass().getName());
            }
        }

    }

    /**
     * Generates the tasks from a plugin enricher list
     *
     * @param tasksContainer the DB update task definition container
     * @param enricherAggregated the aggregated plugin enricher list
     * @param enricherQueryBuilder query builder to build the generated SQL queries of the plugin
     */
    private void appendTasksFromPluginEnricherList(ITaskDefContainer tasksContainer, PluginEnricherList enricherAggregated, EnricherQueryBuilder enricherQueryBuilder) {
        // Generates the select and update SQL for the aggregated list at this phase's location,
        // using its declaring entity, then hands task construction to the overload below.
        EnricherQueryBuilder.SelectUpdate selectUpdate = enricherQueryBuilder.buildIntegrationJobPluginEnricherSelectUpdate(
                enricherAggregated.getDeclaringEntity(),
                enricherAggregated,
                this.enrichmentLocation
        );
        appendTasksFromPluginEnricherList(tasksContainer, enricherAggregated, selectUpdate);
    }

    /**
     * Performs the aggregation of enrichers.
     * @param entityName entity name
     * @param enrichers the enrichers to aggregate
     * @return the list of enrichers. If they are aggregated, there is only one combined enricher.
     */
    private Iterable<IEnricher> aggregateEnrichers(String entityName, List<IEnricher> enrichers) {

        // The model job parameters switch aggregation separately per entity, with one flag for
        // SemQL enrichers and one for plugin enrichers.
        return enricherAggregator.aggregateEnrichers(
                entityName,
                this.enrichmentLocation,
                enrichers,
                this.getModelJobParams().shouldAggregateSemQLEnrichersForEntity(entityName),
                getModelJobParams().shouldAggregatePluginEnrichersForEntity(entityName)
        );
    }

    /**
     * Generates the tasks from a plugin enricher list
     *
     * @param tasksContainer the DB update task definition container
     * @param enricherAggregated the aggregated plugin enricher list
     * @param selectUpdate the generated SQL for the plugin enricher
     */
    protected void appendTasksFromPluginEnricherList(ITaskDefContainer tasksContainer, PluginEnricherList enricherAggregated, EnricherQueryBuilder.SelectUpdate selectUpdate) {
        // One chained row-transformer task, named after the aggregated list, reads its rows with
        // the generated select SQL.
        ChainedRowTransformerTaskDefinition taskDef = tasksContainer.addChainedRowTransformerTaskDefinition(enricherAggregated.getName(), selectUpdate.getSelectSql());
        // Each input name is registered with its column alias in the select. Its global input
        // expression is looked up in the aggregated list by the same input name.
        for (Map.Entry<String, String> entryAliases : selectUpdate.getInputNamesColumnAliases().entrySet()) {
            taskDef.addChainedTaskDefInputColumn(entryAliases.getKey(), entryAliases.getValue());
            taskDef.addChainedTaskDefGlobalInputExpression(entryAliases.getKey(), enricherAggregated.getInputExpression(entryAliases.getKey()));
        }
        // ID column aliases are registered in the order the generated SQL supplies them.
        for (String idColumn : selectUpdate.getIdColumnAliases()) {
            taskDef.addChainedTaskDefIDColumnName(idColumn);
        }

        taskDef.setThreadPoolSize(enricherAggregated.getThreadPoolSize());
        taskDef.setNumberOfRetry(enricherAggregated.getNumberOfRetry());
        // The list's on-error behavior is mapped to the platform enum by constant name. A name
        // with no matching PluginOnErrorBehavior constant makes valueOf throw
        // IllegalArgumentException.
        taskDef.setOnErrorBehavior(PluginOnErrorBehavior.valueOf(enricherAggregated.getOnErrorBehavior().name()));
        // Results of the plugins are written back through the generated update SQL.
        taskDef.setOutputSQL(selectUpdate.getUpdateSql());

        // Gives each plugin its ordinal position in the list's iteration order. For example, three
        // enrichers get positions 0, 1 and 2.
        int pos = 0;
        for (IPluginEnricher enricher : enricherAggregated.getPluginEnrichers()) {
            ChainedTaskDefPlugin pluginDef = taskDef.addChainedTaskDefPlugin();
            pluginDef.setPluginID(enricher.getPluginID());
            pluginDef.setEnricherType(enricher.getEnricherType().name());

            // Cache table name and cache validity are set only when the enricher has a cache
            // configuration; otherwise they are not set.
            if (enricher.getCacheConfiguration() != null) {
                pluginDef.setCacheTableName(enricher.getCacheConfiguration().getCacheTableName());
                pluginDef.setCacheValidity(enricher.getCacheConfiguration().getCacheValidity());
            }
            pluginDef.setOrdinalPos(pos);
            pos++;

            // The enricher's condition is replaced by the matched-condition expression that the
            // aggregated list maps it to.
            String matchedConditionExpression = enricherAggregated.getMatchedConditionExpression(enricher.getCondition());
            pluginDef.setMatchedConditionExpression(matchedConditionExpression);

            for (IPluginParam pluginParam : enricher.getParams()) {
                pluginDef.addChainedTaskDefPluginParam(pluginParam.getName(), pluginParam.getValue());
            }
            for (IPluginInput pluginInput : enricher.getInputs()) {
                pluginDef.addChainedTaskDefInputExpression(pluginInput.getInputName(), pluginInput.getExpression());
            }
            // Each output is tied to its attribute name and to the binding name the aggregated
            // list gives that attribute.
            for (IPluginEnricherOutput pluginOutput : enricher.getOutputs()) {
                pluginDef.addChainedTaskDefOutputExpression(pluginOutput.getOutputName(), pluginOutput.getAttributeName());
                String binding = enricherAggregated.getBindingName(pluginOutput.getAttributeName());
                pluginDef.addChainedTaskDefOutputBinding(pluginOutput.getOutputName(), binding);
            }
        }
        // Adds each matched-condition expression once, as both an input column and a global input
        // under its own name. The HashSet drops duplicates, so two enrichers that map to the same
        // expression add a single column.
        for (String matchedConditionExpression : new HashSet<>(enricherAggregated.getConditionsAliasMapping().values())) {
            taskDef.addChainedTaskDefInputColumn(matchedConditionExpression, matchedConditionExpression);
            taskDef.addChainedTaskDefGlobalInputExpression(matchedConditionExpression, matchedConditionExpression);
        }

        // A null batch update size on the list falls back to the job-wide plugin enricher batch
        // size from the model job parameters.
        if (enricherAggregated.getBatchUpdateSize() == null) {
            taskDef.setBatchUpdateSize(getModelJobParams().pluginEnricherBatchSize());
        } else {
            taskDef.setBatchUpdateSize(enricherAggregated.getBatchUpdateSize());
        }
        taskDef.setProcessingBatchSize(enricherAggregated.getProcessingBatchSize());
    }

}
