/*
 * Provides the enrichment phase that runs on consolidated data, and only for multi-published
 * entities. When the entity's job task enables consolidated data enrichment, it keeps the entity's
 * enrichers that are configured to run on consolidated data. It uses the entity's pre- and
 * post-consolidated-data-enrichment SQL hooks and has no built-in enrichment. Task generation
 * itself comes from the base enrichment builder.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor;
import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation;
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherAggregator;
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherQueryBuilder;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

/**
 * Consolidated data enrichment phase builder.
 */
public class ConsolidatedDataEnrichmentPhaseBuilder extends AbstractEnrichmentPhaseBuilder {

    private static final String PHASE_NAME = "Enrich Consolidated Data";

    public ConsolidatedDataEnrichmentPhaseBuilder(EntityPhaseBuilderContext entityPhaseBuilderContext, EnricherAggregator enricherAggregator, EnricherQueryBuilder enricherQueryBuilder) {
        // Fixes the location to consolidated data for aggregation, SQL generation and template
        // bindings.
        super(PHASE_NAME, entityPhaseBuilderContext, enricherAggregator, enricherQueryBuilder, EnrichmentLocation.CONSOLIDATED_DATA);

    }

    /**
     * Replaces the base check. Tasks exist only for a multi-published entity with at least one
     * consolidated-data enricher, so hooks alone produce no tasks in this phase.
     */
    @Override
    public boolean hasTasksForEntity(String entityName) {
        if (getEntity(entityName).isMultiPub() && !getConsolidatedDataEnrichers(entityName).isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    protected ImmutableList<IEnricher> getEnrichers(String entityName) {
        return getConsolidatedDataEnrichers(entityName);
    }


    @Override
    protected ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> getPreHooks(String entityName) {
        return getEntitySqlHooks(entityName).getPreConsolidatedDataEnrichment();
    }


    @Override
    protected ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> getPostHooks(String entityName) {
        return getEntitySqlHooks(entityName).getPostConsolidatedDataEnrichment();
    }


    @Override
    protected boolean hasBuiltinEnrichment(String entityName) {
        return false;
    }


    @Override
    protected void appendBuiltinEnrichmentTasks(String entityName, ITaskDefContainer tasksContainer) {
        // nothing built in
    }

    /**
     * @return the list of enrichers that are executed on consolidated data.
     */
    private ImmutableList<IEnricher> getConsolidatedDataEnrichers(String entityName) {

        // When the job task disables consolidated data enrichment, the list is empty, even if some
        // enrichers are flagged for consolidated data.
        IModelJobTask jobTask = getJobTaskForEntity(entityName);
        if (!jobTask.isConsolidatedDataEnrichmentEnabled()) {
            return ImmutableList.of();
        }
        final Predicate<IEnricher> consolidatedEnricherPredicate = new Predicate<IEnricher>() {

            @Override
            public boolean apply(IEnricher enricher) {
                return enricher.getIntegrationJobConfig().isExecutedOnConsolidatedData();
            }
        };

        // Keeps the flagged enrichers in the order getEnrichers returns them. For example, of
        // three enrichers where only the second is flagged, one remains.
        return FluentIterable
                .from(getEntity(entityName).getEnrichers())
                .filter(consolidatedEnricherPredicate)
                .toList();
    }

}
