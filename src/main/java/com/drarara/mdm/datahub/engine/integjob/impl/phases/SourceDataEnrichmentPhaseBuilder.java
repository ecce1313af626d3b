/*
 * Builds one of two enrichment phases, chosen by the location given at construction: source
 * external data or source authoring data. That location sets the phase name, the pre and post SQL
 * hooks, and which of the entity's enrichers run. For each entity, the enrichers are those its job
 * task allows and whose integration job config targets that location. After the inherited
 * enrichment tasks, the authoring location alone adds a publish template.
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
 * Source data enrichment phase builder: runs the enrichers whose scope is PRE_CONSO or PRE_POST on
 * the loaded source records, external (SD4L) or authoring (SA4L), after their validation and before
 * matching. A basic entity's golden records of the load then get the enriched authoring values.
 */
public class SourceDataEnrichmentPhaseBuilder extends AbstractEnrichmentPhaseBuilder {

    /**
     * Every override below branches on this value, which is also passed to the superclass.
     */
    private final EnrichmentLocation enrichmentLocation;

    public SourceDataEnrichmentPhaseBuilder(EntityPhaseBuilderContext entityPhaseBuilderContext, EnricherAggregator enricherAggregator, EnricherQueryBuilder enricherQueryBuilder, EnrichmentLocation enrichmentLocation) {
        // Only SOURCE_EXTERNAL_DATA gets the external name; any other location gets the authoring
        // name.
        super(enrichmentLocation == EnrichmentLocation.SOURCE_EXTERNAL_DATA ? "Enrich Source External Data" : "Enrich Source Authoring Data",
                entityPhaseBuilderContext, enricherAggregator, enricherQueryBuilder, enrichmentLocation);
        this.enrichmentLocation = enrichmentLocation;
    }

    @Override
    protected ImmutableList<IEnricher> getEnrichers(String entityName) {
        // Throws IllegalArgumentException when no task of the job processes the entity.
        IModelJobTask jobTask = getJobTaskForEntity(entityName);
        // When the job task disables source data enrichment, no enricher runs on source data.
        if (!jobTask.isSourceDataEnrichmentEnabled()) {
            return ImmutableList.of();
        }
        final Predicate<IEnricher> sourceEnricherPredicate = new Predicate<IEnricher>() {

            @Override
            public boolean apply(IEnricher enricher) {
                // For example, with SOURCE_AUTHORING_DATA, an enricher configured only for
                // external data fails this test and is left out.
                return enrichmentLocation == EnrichmentLocation.SOURCE_EXTERNAL_DATA
                        ? enricher.getIntegrationJobConfig().isExecutedOnSourceExternalData()
                        : enricher.getIntegrationJobConfig().isExecutedOnSourceAuthoringData();
            }
        };
        // The result keeps the entity's enricher order, minus the rejected ones.
        return FluentIterable
                .from(getEntity(entityName).getEnrichers())
                .filter(sourceEnricherPredicate)
                .toList();
    }

    @Override
    public void appendPhaseTasks(String entityName, ITaskDefContainer tasksContainer) {
        // The inherited tasks go into the container first, so the publish template is placed after
        // them.
        super.appendPhaseTasks(entityName, tasksContainer);
        // The initialize phase published a basic entity's authoring records before they were enriched.
        if (enrichmentLocation == EnrichmentLocation.SOURCE_AUTHORING_DATA) {
            appendTasksFromTemplate(tasksContainer, "enrich/publish_authoring_data.xml", entityBaseBindings(entityName));
        }
    }

    @Override
    protected ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> getPreHooks(String entityName) {
        // Hooks follow the same split as the phase name: any location other than
        // SOURCE_EXTERNAL_DATA takes the authoring hooks.
        return enrichmentLocation == EnrichmentLocation.SOURCE_EXTERNAL_DATA
                ? getEntitySqlHooks(entityName).getPreSourceExternalDataEnrichment()
                : getEntitySqlHooks(entityName).getPreSourceAuthoringDataEnrichment();
    }

    @Override
    protected ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> getPostHooks(String entityName) {
        return enrichmentLocation == EnrichmentLocation.SOURCE_EXTERNAL_DATA
                ? getEntitySqlHooks(entityName).getPostSourceExternalDataEnrichment()
                : getEntitySqlHooks(entityName).getPostSourceAuthoringDataEnrichment();
    }

    @Override
    protected boolean hasBuiltinEnrichment(String entityName) {
        // This phase has no built-in enrichment, only the model's enrichers and the SQL hooks.
        return false;
    }

    @Override
    protected void appendBuiltinEnrichmentTasks(String entityName, ITaskDefContainer tasksContainer) {
        // nothing built in
    }
}
