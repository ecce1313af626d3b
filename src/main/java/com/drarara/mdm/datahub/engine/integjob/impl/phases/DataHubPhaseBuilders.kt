/*
 * Wires the model-level factories passed to the constructor into two lists of factory lambdas.
 * Entity lambdas are called with an entity phase context. Job lambdas are called with a job
 * context and the job's entities. Nothing model-specific is built until a lambda is invoked; each
 * call then creates its builders from the context's logical model. Three SQL builder factories are
 * created once per instance and shared by every call.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.TasksTemplateLoader
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.DeletePhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.match.MatchPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.publish.MultiPubPublishPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.validation.GoldenDataValidationPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.validation.SourceAuthoringDataValidationPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.validation.SourceExternalDataValidationPhaseBuilder
import com.drarara.commons.util.groovy.GroovyEvaluatorService
import com.drarara.mdm.datahub.sqlgen.consolidate.DefaultConsolidationQueryBuilderFactory
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder
import com.drarara.mdm.datahub.sqlgen.enrich.DefaultEnricherQueryBuilder
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherAggregator
import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation
import com.drarara.mdm.datahub.sqlgen.match.DefaultMatchQueryBuilderFactory
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuildersFactory
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory

/**
 * The phase builders of the data hub's integration jobs, in the order their phases are numbered:
 * initialize (01), validate source authoring and external data (03), enrich source authoring and
 * external data, match (05), consolidate (06),
 * enrich consolidated data, validate golden data (09), publish the golden overrides of multi-published
 * entities; then, once for the job, the delete phase, the history of the job's entities' golden and
 * master data (10) and the start of the child post-processing jobs. Each builder gets the SQL builders of the job's model.
 */
class DataHubPhaseBuilders(
        private val physicalModelFactory: PhysicalModelFactory,
        private val dataAccessModelFactory: DataAccessModelFactory,
        private val functionProviderFactory: FunctionProviderFactory,
        private val semQLModelFactory: SemQLModelFactory,
        private val dataAccessSelectQueryBuilderFactory: DataAccessSelectQueryBuilderFactory,
        private val groovyEvaluatorService: GroovyEvaluatorService
) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the JAXB context
     * exists before any field below is built and before any lambda can run.
     */
    init {
        // The phases read their task templates with it.
        TasksTemplateLoader.initializeJaxbContext()
    }

    /**
     * Shared by the three validation lambdas (source authoring, source external, golden). Each
     * call still asks it for SQL builders of that context's own logical model.
     */
    private val validationSqlBuilders = DataValidationSqlBuildersFactory(physicalModelFactory, functionProviderFactory,
            dataAccessModelFactory, dataAccessSelectQueryBuilderFactory)
    /**
     * Used only by the match lambda.
     */
    private val matchQueryBuilders = DefaultMatchQueryBuilderFactory(dataAccessModelFactory, functionProviderFactory,
            semQLModelFactory, dataAccessSelectQueryBuilderFactory)
    /**
     * Used only by the consolidate lambda.
     */
    private val consolidationQueryBuilders = DefaultConsolidationQueryBuilderFactory(dataAccessModelFactory,
            functionProviderFactory, semQLModelFactory)

    /**
     * Each element is a lambda over the entity context it, so every invocation yields a fresh
     * phase builder rather than a shared one.
     */
    val entityPhaseBuilderFactories: List<PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory> = listOf(
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory { EntityInitPhaseBuilder(it) },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                SourceAuthoringDataValidationPhaseBuilder(it, validationSqlBuilders.createSqlBuilders(it.logicalModel))
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                SourceExternalDataValidationPhaseBuilder(it, validationSqlBuilders.createSqlBuilders(it.logicalModel))
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                // This lambda and the next one build the same builder class and differ only in the
                // EnrichmentLocation. Each gets its own EnricherAggregator and its own query
                // builder.
                SourceDataEnrichmentPhaseBuilder(it, EnricherAggregator(), enricherQueryBuilder(it), EnrichmentLocation.SOURCE_AUTHORING_DATA)
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                SourceDataEnrichmentPhaseBuilder(it, EnricherAggregator(), enricherQueryBuilder(it), EnrichmentLocation.SOURCE_EXTERNAL_DATA)
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                MatchPhaseBuilder(it, matchQueryBuilders.createMatchQueryBuilder(it.logicalModel))
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                // Unlike the other phases, consolidation receives a SemQL model and a function
                // provider directly. It passes the same false flag to createFunctionProvider as
                // enricherQueryBuilder does.
                ConsolidatePhaseBuilder(it, semQLModelFactory.createSemQLModel(it.logicalModel),
                        functionProviderFactory.createFunctionProvider(it.logicalModel, false),
                        consolidationQueryBuilders.createConsolidationQueryBuilder(it.logicalModel))
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                // Takes no EnrichmentLocation, unlike the two source enrichment lambdas.
                ConsolidatedDataEnrichmentPhaseBuilder(it, EnricherAggregator(), enricherQueryBuilder(it))
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory {
                GoldenDataValidationPhaseBuilder(it, validationSqlBuilders.createSqlBuilders(it.logicalModel))
            },
            PhaseBuildersIntegrationJobFactory.EntityPhaseBuilderFactory { MultiPubPublishPhaseBuilder(it) }
    )

    /**
     * Builds a new enricher query builder on each call. The data access model, SemQL model,
     * function provider and select query builder come from the context's logical model, while the
     * physical model is taken straight from the context.
     */
    private fun enricherQueryBuilder(context: EntityPhaseBuilderContext) = DefaultEnricherQueryBuilder(groovyEvaluatorService,
            dataAccessModelFactory.createDataAccessModel(context.logicalModel), semQLModelFactory.createSemQLModel(context.logicalModel),
            functionProviderFactory.createFunctionProvider(context.logicalModel, false), context.physicalModel,
            dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(context.logicalModel))

    /**
     * Job-wide lambdas receive the job context and the job's entities. The delete and historize
     * builders use both, while the post-processing starter ignores the entity list.
     */
    val jobPhaseBuilderFactories: List<PhaseBuildersIntegrationJobFactory.JobPhaseBuilderFactory> = listOf(
            PhaseBuildersIntegrationJobFactory.JobPhaseBuilderFactory { context, jobEntities ->
                DeletePhaseBuilder(context, DeletionQueryBuilder(dataAccessModelFactory.createDataAccessModel(context.logicalModel)), jobEntities)
            },
            PhaseBuildersIntegrationJobFactory.JobPhaseBuilderFactory { context, jobEntities -> HistorizePhaseBuilder(context, jobEntities) },
            PhaseBuildersIntegrationJobFactory.JobPhaseBuilderFactory { context, _ -> StartChildPostProcessingJobsPhaseBuilder(context) }
    )
}
