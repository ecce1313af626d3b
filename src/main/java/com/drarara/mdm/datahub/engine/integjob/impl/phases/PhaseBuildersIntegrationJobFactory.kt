/*
 * Turns each integration model job of a model into a job definition with a fixed top-level order:
 * pre-job hooks, then entity phase groups, then job phase groups, then post-job hooks. One
 * EntityPhaseBuilderContext is built per job from the job's tasks, its parameters, a new physical
 * model and the SQL hooks parsed from a JSON parameter, and every phase builder created from the
 * injected factories shares it. The phase builders append task groups into one container that
 * writes into the definition. Customizers then edit the finished definition in place. The
 * comma-joined entity list stored as a job parameter lets listProcessedEntities recover the
 * processing order from a definition alone.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.fasterxml.jackson.databind.ObjectMapper
import com.drarara.commons.mda.objmgr.ObjMgr
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.groovy.GroovyEvaluatorService
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.datahub.engine.integjob.IntegrationJobDefinitionFactory
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor
import com.drarara.mdm.datahub.engine.integjob.impl.customizers.IntegrationJobCustomizer
import com.drarara.mdm.datahub.engine.integjob.impl.customizers.IntegrationJobCustomizersFactory
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.logical.ModelJobType
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition
import com.drarara.platform.repository.domain.repository.CommitMode
import com.drarara.platform.repository.domain.repository.DataLocation
import com.drarara.platform.repository.domain.repository.DataLocationJob
import com.drarara.platform.repository.domain.repository.JobDefinition
import com.drarara.platform.repository.domain.repository.JobParamType
import com.drarara.platform.repository.domain.repository.JobType
import com.drarara.platform.repository.job.adapter.ITaskDefContainer
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer

/**
 * Builds the integration job definition of a model job from phase builders. Entity phase builders
 * produce tasks for each entity of the job; job phase builders produce tasks once for the whole job,
 * after the entity phases. With PARAM_INTEGRATE_BY_PHASE the job holds one group per phase, each
 * with one group per entity; otherwise one group per entity, each with one group per phase.
 */
class PhaseBuildersIntegrationJobFactory(
        private val physicalModelFactory: PhysicalModelFactory,
        private val customizersFactory: IntegrationJobCustomizersFactory,
        private val entityPhaseBuilderFactories: List<EntityPhaseBuilderFactory>,
        private val jobPhaseBuilderFactories: List<JobPhaseBuilderFactory>
) : IntegrationJobDefinitionFactory {

    /** Phase producing tasks once for the whole job. */
    interface JobPhaseBuilder {
        fun getPhaseName(): String
        /**
         * Checked once per job; a job phase that answers false gets no group at all.
         */
        fun hasTasks(): Boolean
        fun appendPhaseTasks(tasksContainer: ITaskDefContainer)
    }

    /** Phase producing tasks for each entity processed by the job. */
    interface EntityPhaseBuilder {
        fun getPhaseName(): String
        /**
         * Asked for each pairing of phase and entity before anything is appended; false means no
         * group for that pairing in either layout.
         */
        fun hasTasksForEntity(entityName: String): Boolean
        fun appendPhaseTasks(entityName: String, tasksContainer: ITaskDefContainer)
    }

    /**
     * Called once per job definition build, so each build gets new builders bound to that job's
     * context.
     */
    fun interface EntityPhaseBuilderFactory {
        fun create(context: EntityPhaseBuilderContext): EntityPhaseBuilder
    }

    fun interface JobPhaseBuilderFactory {
        /**
         * Receives the same context as the entity phases plus the distinct entities of the job's
         * tasks.
         */
        fun create(context: EntityPhaseBuilderContext, jobEntities: Set<IEntity>): JobPhaseBuilder
    }

    /**
     * Only INTEGRATION model jobs are kept; each one adds a DataLocationJob to the data location
     * as a side effect, and the returned list holds those jobs in model job order.
     */
    override fun createIntegrationJobDefinitions(dataLocationRuntimeDef: IModel, dataLocation: DataLocation, groovyEvaluatorService: GroovyEvaluatorService): List<DataLocationJob> {
        return dataLocationRuntimeDef.modelJobs
                .filter { it.jobType == ModelJobType.INTEGRATION }
                .map { modelJob ->
                    val job = dataLocation.addDataLocationJob()
                    job.jobDefinition = createIntegrationJobDefinition(dataLocationRuntimeDef, modelJob.name, dataLocation.objectMgr, groovyEvaluatorService)
                    job.jobType = JobType.INTEGRATION_JOB
                    job.queueName = modelJob.queueName
                    job
                }
    }

    override fun createIntegrationJobDefinition(dataLocationRuntimeDef: IModel, confName: String, objMgr: ObjMgr, groovyEvaluatorService: GroovyEvaluatorService): JobDefinition {
        val modelJob = dataLocationRuntimeDef.getModelJob(confName)
        val modelJobParams = ModelJobParams(IntegrationJobName.valueOf(confName), modelJob.params)
        val jobTasks = modelJob.modelJobTasks
        // Entity order follows the task order, and that order drives both the group order below
        // and the ORDERED_ENTITIES value.
        val jobEntities = jobTasks.map { it.entity }
        // Built once and shared by every entity and job phase builder of this job.
        val context = EntityPhaseBuilderContext(
                dataLocationRuntimeDef,
                modelJobParams,
                physicalModelFactory.createPhysicalModel(dataLocationRuntimeDef),
                groovyEvaluatorService,
                ChildPostProcessingSupport(jobEntities, modelJobParams),
                jobTasks,
                readSqlHooks(modelJobParams))

        val jobDef = JobDefinition(objMgr)
        jobDef.name = modelJob.name
        jobDef.queueName = modelJob.queueName
        defineParameters(jobDef, modelJob, jobEntities)

        // Groups added to this container become the top-level task groups of jobDef, in the order
        // they are added.
        val container = JobTaskDefContainer(jobDef)
        val globalHooks = context.getJobSqlHooks()
        // appendHooks adds no group when the job has no pre-job hooks.
        appendHooks(container, PRE_JOB_HOOKS_GROUP, globalHooks.preJob)

        val entityPhases = entityPhaseBuilderFactories.map { it.create(context) }
        val entityNames = jobEntities.map { it.name }
        // Example with phases [A, B] and entities [E1, E2], where B has tasks only for E2: by
        // phase gives A/E1, A/E2, B/E2; by entity gives E1/A, E2/A, E2/B.
        if (modelJobParams.shouldIntegrateByPhase()) {
            for (phase in entityPhases) {
                val processed = entityNames.filter { phase.hasTasksForEntity(it) }
                // A phase with no entity to process gets no empty group.
                if (processed.isEmpty()) continue
                val phaseContainer = container.addGroupTaskTaskDefContainer(phase.getPhaseName())
                processed.forEach { phase.appendPhaseTasks(it, phaseContainer.addGroupTaskTaskDefContainer(it)) }
            }
        } else {
            for (entityName in entityNames) {
                val phases = entityPhases.filter { it.hasTasksForEntity(entityName) }
                // An entity no phase processes gets no empty group.
                if (phases.isEmpty()) continue
                val entityContainer = container.addGroupTaskTaskDefContainer(entityName)
                phases.forEach { it.appendPhaseTasks(entityName, entityContainer.addGroupTaskTaskDefContainer(it.getPhaseName())) }
            }
        }

        // Job phases always come after every entity phase, whichever layout was used, each in one
        // group named after the phase.
        jobPhaseBuilderFactories.map { it.create(context, jobEntities.toSet()) }
                .filter { it.hasTasks() }
                .forEach { it.appendPhaseTasks(container.addGroupTaskTaskDefContainer(it.getPhaseName())) }

        appendHooks(container, POST_JOB_HOOKS_GROUP, globalHooks.postJob)

        val customizerContext = object : IntegrationJobCustomizer.IntegrationJobCustomizerContext {
            override fun getModelJobParams(): ModelJobParams = modelJobParams
            override fun getTargetDatabaseType(): DBType = dataLocationRuntimeDef.targetDatabaseType
            override fun getOptionalEntityForTaskQualifiedName(taskQualifiedName: String): IEntity? {
                // The first job entity whose name equals any segment is returned, so the earliest
                // entity in job order wins, not the earliest segment; null when no segment names
                // an entity.
                val segments = taskQualifiedName.split(AbstractTaskDefinition.QUALIFIED_NAME_SEPARATOR)
                return jobEntities.firstOrNull { segments.contains(it.name) }
            }
        }
        // Customizers run after all tasks exist and modify jobDef in place.
        customizersFactory.createCustomizers(customizerContext).forEach { it.customizeJobDefinition(jobDef) }
        return jobDef
    }

    /**
     * Reads the entity names that createIntegrationJobDefinition recorded, in processing order.
     */
    override fun listProcessedEntities(jobDefinition: JobDefinition): List<EntityName> {
        // A missing parameter or a null default value gives an empty list.
        val names = jobDefinition.getJobParam(PARAM_ORDERED_ENTITIES)?.defaultValue ?: return listOf()
        // Blank pieces are dropped, so a job with no entities, stored as an empty value, yields an
        // empty list; "A,B" yields [A, B].
        return names.split(',').filter { it.isNotBlank() }.map { EntityName.valueOf(it) }
    }

    private fun defineParameters(jobDef: JobDefinition, modelJob: IModelJob, jobEntities: List<IEntity>) {
        // These runtime parameters have no default and are bound when the job runs; the generated
        // SQL refers to them as :V_LOADID, :V_BATCHID and so on.
        jobDef.addJobParam("V_LOADID", JobParamType.LONG, null)
        jobDef.addJobParam("V_BATCHID", JobParamType.LONG, null)
        jobDef.addJobParam("V_USERNAME", JobParamType.STRING, null)
        jobDef.addJobParam("V_BATCHSUBMITDATE", JobParamType.DATE, null)
        jobDef.addJobParam("V_USER_ROLES", JobParamType.STRING, null)
        jobDef.addJobParam(PARAM_ORDERED_ENTITIES, JobParamType.STRING, jobEntities.joinToString(",") { it.name })
        // Every model job parameter is copied as a STRING parameter whose default is its
        // configured value.
        for ((name, value) in modelJob.params) {
            jobDef.addJobParam(name, JobParamType.STRING, value)
        }
    }

    private fun readSqlHooks(modelJobParams: ModelJobParams): SqlHooksDescriptor {
        val json = modelJobParams.parameterValue(ModelJobParamDescriptor.PARAM_SQL_HOOKS)
        // With no hooks JSON, the descriptor is built with null for both arguments instead of
        // parsing.
        if (json.isNullOrBlank()) {
            return SqlHooksDescriptor(null, null)
        }
        // Malformed JSON makes Jackson throw, which aborts the whole job definition build.
        return ObjectMapper().readValue(json, SqlHooksDescriptor::class.java)
    }

    private fun appendHooks(container: ITaskDefContainer, groupName: String, sqlTasks: List<SqlHooksDescriptor.SqlTaskDefinition>) {
        if (sqlTasks.isEmpty()) return
        val group = container.addGroupTaskTaskDefContainer(groupName)
        // Task names join group name, index and optional name, for example "Pre Job Hooks0" or
        // "Pre Job Hooks1_purge", so they stay unique within the group.
        sqlTasks.forEachIndexed { idx, task ->
            val suffix = if (task.optionalTaskName == null) "" else "_" + task.optionalTaskName
            // MANUAL commit mode is set on each hook task.
            group.addDBUpdateTaskDefinition(groupName + idx + suffix, task.sql).commitMode = CommitMode.MANUAL
        }
    }

    companion object {
        /**
         * Written by defineParameters and parsed back by listProcessedEntities.
         */
        const val PARAM_ORDERED_ENTITIES = "ORDERED_ENTITIES"
        const val PRE_JOB_HOOKS_GROUP = "Pre Job Hooks"
        const val POST_JOB_HOOKS_GROUP = "Post Job Hooks"
    }
}
