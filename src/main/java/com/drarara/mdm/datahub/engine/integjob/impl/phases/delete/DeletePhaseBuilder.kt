/*
 * Builds the task list of the integration job's delete phase, appending tasks to a task container
 * in a fixed order. The class works as a phase builder: `hasTasks` and `appendPhaseTasks` both
 * depend on the same check, which needs the delete-phase job parameter and at least one deletion
 * candidate. One `DeletionModel` and one `DeletionQueryBuilder` are shared by every task builder
 * the class calls, so they all work from the same set of candidates, roots and references. The
 * steps run as follows: golden deletion (only with master deletion), cascade, nullify, restriction
 * checks, cascade to owned masters, broken-reference fixing, then publishing.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete

import com.google.common.collect.ImmutableSet
import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.ModelPhaseBuilderContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.PhaseBuildersIntegrationJobFactory
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare.deleteGoldenHavingAllMastersRootDeleted
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare.propagateCascadeDeleteTasks
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare.propagateCascadeDeleteToOwnedMasterRecordsTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare.propagateNullifyTasks
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.PublishDeleteTasksBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer
import com.drarara.platform.repository.job.adapter.ITaskDefContainer

/**
 * The primary constructor takes a ready-made deletion model; the secondary constructor below
 * derives one from the job entities.
 */
class DeletePhaseBuilder(
        private val context: ModelPhaseBuilderContext,
        private val deletionQueryBuilder: DeletionQueryBuilder,
        private val deletionModel: DeletionModel,
        jobEntities: Set<IEntity>
) : PhaseBuildersIntegrationJobFactory.JobPhaseBuilder {

    /**
     * Set in the `init` block and used only when building the publish tasks.
     */
    private val jobEntities: Set<IEntity>

    override fun getPhaseName(): String = PHASE_NAME

    /**
     * Uses the same check as `appendPhaseTasks`, so the phase reports tasks exactly when that
     * method would append some.
     */
    override fun hasTasks(): Boolean = deletePhaseRequired()

    init {
        this.jobEntities = jobEntities
    }

    /**
     * Builds the deletion model from the logical model and the names of the job entities. The
     * names are collected into an immutable set, so duplicate names count once.
     */
    constructor(context: ModelPhaseBuilderContext,
                deletionQueryBuilder: DeletionQueryBuilder,
                jobEntities: Set<IEntity>) : this(
            context,
            deletionQueryBuilder,
            DeletionModel.create(
                    context.logicalModel,
                    jobEntities.stream().map(IEntity::getEntityName).collect(GuavaCollectors.toImmutableSet())),
            jobEntities)


    override fun appendPhaseTasks(tasksContainer: ITaskDefContainer) {
        if (deletePhaseRequired()) {
            // One `SqlHelper` for the target database type is shared by every SQL-building step
            // below.
            val targetDatabaseType = context.logicalModel.targetDatabaseType
            val sql = SqlHelper(targetDatabaseType)

            // Golden records whose masters were all root-deleted are handled only when the
            // master-deletion job parameter is on; otherwise this step is left out entirely.
            if (masterDeletionEnabled()) {
                context.appendIntegrationJobTasks(
                        tasksContainer,
                        deleteGoldenHavingAllMastersRootDeleted(this.deletionModel, this.deletionQueryBuilder, sql))
            }

            context.appendIntegrationJobTasks(
                    tasksContainer,
                    propagateCascadeDeleteTasks(this.deletionModel, this.deletionQueryBuilder, sql))

            // Nullify tasks take no `SqlHelper`; their SQL comes from the deletion query builder
            // alone.
            context.appendIntegrationJobTasks(
                    tasksContainer,
                    propagateNullifyTasks(this.deletionModel, this.deletionQueryBuilder))

            // Restriction checks are appended after the cascade and nullify tasks and before the
            // owned-master cascade.
            appendComputeRestrictsTasks(tasksContainer, sql)

            // Appended as a single task rather than a list, and it gets its SQL context from the
            // factory instead of the `SqlHelper`.
            context.appendIntegrationJobTask(
                    tasksContainer,
                    propagateCascadeDeleteToOwnedMasterRecordsTask(this.deletionModel,
                            this.deletionQueryBuilder,
                            context.modelSqlGenContextFactory
                    )
            )

            // Adds nothing when the deletion model has no references that need master fixing.
            appendFixBrokenReferencesFromMasterRecords(tasksContainer)

            // The publish tasks come last. They receive the master-deletion flag and the job
            // entities, which no earlier step uses.
            val publishDeleteTasks = PublishDeleteTasksBuilder(
                    this.deletionModel,
                    context.modelSqlGenContextFactory,
                    sql,
                    this.deletionQueryBuilder,
                    masterDeletionEnabled(),
                    jobEntities
            ).buildPublishDeleteTasks()
            context.appendIntegrationJobTasks(tasksContainer, publishDeleteTasks)
        }
    }

    /**
     * Builds one group task. It first clears earlier `DELETE_RESTRICTED` errors for every deletion
     * candidate, then adds two insert tasks for each reference with restrict propagation.
     */
    private fun appendComputeRestrictsTasks(tasksContainer: ITaskDefContainer, sql: SqlHelper) {

        // Every task built by this method goes into this group, not directly into the phase
        // container.
        val computeRestricsContainer = GroupTaskTaskDefContainer(tasksContainer.addGroupTaskDefinition("Compute Delete Restrictions for references with Restrict propagation"))
        // One delete task per deletion candidate. It removes AE rows of type `DELETE_RESTRICTED`
        // whose key appears in the SA table for the current load, so only the inserts below decide
        // which of those keys are restricted.
        val removeTasks = this.deletionModel.deletionCandidates.map { entity ->
            val entityContext = context.modelSqlGenContextFactory.createEntityContext(entity.getEntityName())
            IntegrationJobTask.DbUpdate(
                    "Remove previous DELETE_RESTRICTED errors for " + entityContext.entityName,
                    sql.delete(
                            entityContext.tableName(TableType.AE),
                            "AE",
                            """
                            |AE.B_CONSTRAINTTYPE = 'DELETE_RESTRICTED'
                            |and
                            |(
                            |   AE.${entityContext.pkAttributePhysicalName}
                            |)
                            |in
                            |(
                            |  select
                            |    SA.${entityContext.pkAttributePhysicalName}
                            |  from
                            |    ${entityContext.tableName(TableType.SA)} SA
                            |  where
                            |    SA.B_LOADID = :V_LOADID
                            |)
                                    """.trimMargin()))
        }.toList()
        // The removal tasks are appended before the restriction inserts, so inside the group the
        // clean-up comes first.
        context.appendIntegrationJobTasks(computeRestricsContainer, removeTasks)

        // The script sets PARAM_SKIP_ALL as soon as a restriction has been recorded
        val restrictTasks = restrictReferencesToCheck()
                .map { reference -> context.modelSqlGenContextFactory.createReferenceContext(reference.getName()) }
                .flatMap { ref ->
                    listOf(
                            IntegrationJobTask.DbUpdate(
                                    "Compute Delete Restrictions from hub records for " + ref.referenceName,
                                    """
                            |insert into ${ref.to.tableName(TableType.AE)} (
                            |  ${ref.to.pkAttributePhysicalName},
                            |  B_LOADID,
                            |  B_BATCHID,
                            |  B_CONSTRAINTNAME,
                            |  B_CONSTRAINTTYPE,
                            |  B_CLASSNAME
                            |)
                            |select distinct
                            |  PARENT_SA.${ref.to.pkAttributePhysicalName},
                            |  :V_LOADID,
                            |  :V_BATCHID,
                            |  '${ref.fromRoleName}',
                            |  'DELETE_RESTRICTED',
                            |  PARENT_SA.B_CLASSNAME
                            |
                            |from
                            |  ${ref.from.tableName(TableType.GD)} GD
                            |  inner join ${ref.to.tableName(TableType.SA)} PARENT_SA
                            |  on (PARENT_SA.${ref.to.pkAttributePhysicalName} = GD.${ref.fColumnName})
                            |where
                            |  PARENT_SA.B_LOADID = :V_LOADID
                            |  and PARENT_SA.B_DELETEOPERATION is not null
                            |  and not exists (
                            |    select 1
                            |    from
                            |      ${ref.from.tableName(TableType.SA)} SA
                            |    where
                            |      SA.B_LOADID = :V_LOADID
                            |      and GD.${ref.from.pkAttributePhysicalName} = SA.${ref.from.pkAttributePhysicalName}
                            |)
                                """.trimMargin(),
                                    null,
                                    "if (jdbc.rowCount > 0) {\n" +
                                            "\tengine.put('PARAM_SKIP_ALL', true);\n" +
                                            "}"
                            ),
                            IntegrationJobTask.DbUpdate(
                                    "Compute Delete Restrictions from load records for " + ref.referenceName,
                                    """
                            |insert into ${ref.to.tableName(TableType.AE)} (
                            |  ${ref.to.pkAttributePhysicalName},
                            |  B_LOADID,
                            |  B_BATCHID,
                            |  B_CONSTRAINTNAME,
                            |  B_CONSTRAINTTYPE,
                            |  B_CLASSNAME
                            |)
                            |select distinct
                            |  PARENT_SA.${ref.to.pkAttributePhysicalName},
                            |  :V_LOADID,
                            |  :V_BATCHID,
                            |  '${ref.fromRoleName}',
                            |  'DELETE_RESTRICTED',
                            |  PARENT_SA.B_CLASSNAME
                            |from
                            |  ${ref.from.tableName(TableType.SA)} SA
                            |  inner join ${ref.to.tableName(TableType.SA)} PARENT_SA
                            |  on (PARENT_SA.${ref.to.pkAttributePhysicalName} = SA.${ref.fColumnName})
                            |where
                            | SA.B_LOADID = :V_LOADID
                            | and PARENT_SA.B_LOADID = :V_LOADID
                            | and PARENT_SA.B_DELETEOPERATION is not null
                                """.trimMargin(),
                                    null,
                                    "if (jdbc.rowCount > 0) {\n" +
                                            "\tengine.put('PARAM_SKIP_ALL', true);\n" +
                                            "}"
                            )
                            )
                }.toList()
        // For each restrict reference, the first insert flags parents in this load marked for
        // deletion that are still referenced by golden child records not reloaded in the load. The
        // second flags parents referenced by child rows of the same load. Example: parent P1 is
        // loaded with a delete operation, and golden child C1 points to P1 but is not in the load;
        // the first insert writes an AE row for P1, rowCount is 1, and the script sets
        // `PARAM_SKIP_ALL`. If C1 is reloaded still pointing to P1, the second insert flags P1
        // instead.
        context.appendIntegrationJobTasks(computeRestricsContainer, restrictTasks)
    }

    /**
     * When this set is empty, the group holds only the removal tasks.
     */
    private fun restrictReferencesToCheck(): ImmutableSet<IReference> {
        return this.deletionModel.deleteRestrictReferences
    }

    /**
     * Both conditions are needed: with the parameter on but no candidates, no tasks are appended.
     */
    private fun deletePhaseRequired(): Boolean {
        return context.modelJobParams.shouldEnableDeletePhase()
                && !this.deletionModel.deletionCandidates.isEmpty()
    }

    /**
     * Read from the job parameters on each call. Used in three places: golden deletion, the
     * publish builder, and the broken-reference fix.
     */
    private fun masterDeletionEnabled(): Boolean {
        return context.modelJobParams.shouldEnableMasterDeletion()
    }

    private fun appendFixBrokenReferencesFromMasterRecords(tasksContainer: ITaskDefContainer) {

        // All references needing master fixing end up in one group task.
        val referencesForMasterFixing = this.deletionModel.referencesForMasterFixing
        if (referencesForMasterFixing.isNotEmpty()) {
            // The group holds the flattened task lists of all references, in the order the
            // deletion model returns them.
            context.appendIntegrationJobTask(
                    tasksContainer,
                    IntegrationJobTask.Group("Fix broken references from master records", referencesForMasterFixing
                            .flatMap { reference -> buildFixBrokenMasterReferenceTasks(reference) }))
        }
    }

    /**
     * Always returns the fix for masters that reference a deleted golden as its first task; it
     * adds two more tasks only in the case checked below.
     */
    private fun buildFixBrokenMasterReferenceTasks(reference: IReference): List<IntegrationJobTask> {
        val fixMasterWithReferenceToDeletedGolden = IntegrationJobTask.DbUpdate(
                "Fix " + reference.getFromEntity().getName() + "." + reference.getForeignAttribute().getName() + ": Fix master records with reference to a deleted golden",
                this.deletionQueryBuilder.fixBrokenMasterReferenceUsingConsolidatedFpFs(
                        reference.getToEntity().getEntityName(),
                        reference.fromRoleName))

        // The extra tasks are built only when three conditions hold: master deletion is on, the
        // referenced entity is fuzzy matched, and that entity is one of the deletion roots.
        return if (masterDeletionEnabled()
                && reference.getToEntity().isFuzzyMatched && this.deletionModel.deletionRoots.contains(reference.getToEntity())
        ) {
            // The order matters: fix references to deleted goldens, then check out child masters
            // with broken references, then repoint them using the consolidated master id of the
            // referenced golden.
            listOf(
                    fixMasterWithReferenceToDeletedGolden,
                    IntegrationJobTask.DbUpdate(
                            "Fix " + reference.getFromEntity().getName() + "." + reference.getForeignAttribute().getName() + ": Checkout master records referencing a deleted master",
                            this.deletionQueryBuilder.fixBrokenMasterReferenceCheckoutChildWithBrokenReferences(
                                    reference.getToEntity().getEntityName(),
                                    reference.fromRoleName)),
                    IntegrationJobTask.DbUpdate(
                            "Fix " + reference.getFromEntity().getName() + "." + reference.getForeignAttribute().getName() + ": Fix master records referencing a deleted master",
                            this.deletionQueryBuilder.fixBrokenMasterReferenceUsingReferencedGoldenConsolidatedMasterId(
                                    reference.getToEntity().getEntityName(),
                                    reference.fromRoleName))
            )
        } else {
            // Otherwise only the golden-reference fix applies.
            listOf(fixMasterWithReferenceToDeletedGolden)
        }
    }

    companion object {

        /**
         * Returned by `getPhaseName`.
         */
        const val PHASE_NAME = "Delete"
    }


}
