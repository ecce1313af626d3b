/*
 * Builds the task tree for the deletion publish phase from a deletion model, as one group whose
 * children run re-consolidation marking, per-entity delete publication, reference nullification
 * and its historization, then broken master reference fixing. Each step asks the context factory
 * for an entity or reference SQL context by name. It then passes that context and the shared
 * SqlHelper to a top-level generator function that returns the tasks. Nothing is executed here;
 * the builder only assembles task descriptions for the job to run later.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify.historizeNullifyGroup
import com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish.nullify.publishNullifyGroup
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ModelSqlGenContextFactory
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder
import com.drarara.mdm.runtime.model.logical.IEntity

/**
 * All inputs are fixed at construction; masterDeletionEnabled only gates the re-consolidation
 * marking, and jobEntities only narrows which entities get nullify historization.
 */
class PublishDeleteTasksBuilder(
    private val deletionModel: DeletionModel,
    private val modelSqlGenContextFactory: ModelSqlGenContextFactory,
    private val sql: SqlHelper,
    private val deletionQueryBuilder: DeletionQueryBuilder,
    private val masterDeletionEnabled: Boolean,
    private val jobEntities: Set<IEntity>
) {

    fun buildPublishDeleteTasks(): List<IntegrationJobTask> {
        // The child lists are joined with +, so tasks keep the order written here, marking first
        // and master reference fixing last; an empty list from any step leaves the others
        // unaffected.
        return listOf(
            IntegrationJobTask.Group(
                name = "Publish Deletion",
                children = markRecordsWithSomeDeletedMasterForReconsolidationTasks()
                        + publishDeleteTasks()
                        + publishNullifyTasks()
                        + historizeNullifyTasks()
                        + publishMasterReferenceFixingTasks()
            )
        )
    }

    /**
     * Marquage pour re-consolidation des enregistrements dont au moins un
     * master a été supprimé (entités multi-publiées uniquement).
     */
    private fun markRecordsWithSomeDeletedMasterForReconsolidationTasks(): List<IntegrationJobTask> {
        // When master deletion is disabled no marking task is generated at all; otherwise there is
        // one DbUpdate per deletion root flagged isMultiPub, in the model's order.
        return if (masterDeletionEnabled) {
            deletionModel
                .deletionRoots
                .filter { e -> e.isMultiPub }
                .map { e ->
                    IntegrationJobTask.DbUpdate(
                        "Mark for re-consolidation ${e.entityName} records for which some master are deleted.",
                        deletionQueryBuilder.markRecordsWithSomeDeletedMasterForReconsolidation(e.entityName)
                    )
                }
        } else {
            emptyList()
        }
    }

    private fun publishMasterReferenceFixingTasks(): List<IntegrationJobTask> {
        return deletionModel
            .referencesForMasterFixing
            .flatMap {
                // A reference context is created per reference and flatMap merges the returned
                // tasks, so with two references the tasks of the first come before those of the
                // second.
                val ctx = modelSqlGenContextFactory.createReferenceContext(it.name)
                publishMasterReferenceFixes(ctx, sql)
            }

    }

    private fun publishNullifyTasks(): List<IntegrationJobTask> {
        return deletionModel
            .deleteNullifyReferences
            .map { e ->
                val ctx = modelSqlGenContextFactory.createReferenceContext(e.name)
                // Unlike the flatMap steps, each nullify reference contributes exactly one
                // element, the group returned by publishNullifyGroup.
                publishNullifyGroup(ctx, sql)
            }
    }

    private fun historizeNullifyTasks(): List<IntegrationJobTask> {
        // Job entities are matched by entityName rather than by IEntity instance.
        val jobEntityNames = jobEntities.map { it.entityName }
        // One historization group per source entity: duplicates are dropped first, so two nullify
        // references from the same entity give a single group, and entities without
        // isHistorizeGolden or already in this job are skipped.
        return deletionModel
            .deleteNullifyReferences
            .map { it.fromEntity }
            .distinct()
            .filter { e -> e.isHistorizeGolden }
            .filter { e -> !jobEntityNames.contains(e.entityName) }
            .map { e ->
                val ctx = modelSqlGenContextFactory.createEntityContext(e.entityName)
                historizeNullifyGroup(ctx, sql)
            }
    }

    private fun publishDeleteTasks(): List<IntegrationJobTask> {
        return deletionModel
            .deletionCandidates
            .flatMap { e ->
                val ctx = modelSqlGenContextFactory.createEntityContext(e.entityName)
                // This resolves to the two-argument publishDeleteTasks taking a context, not to
                // this private no-argument method, so there is no recursion.
                publishDeleteTasks(ctx, sql)
            }
    }
}
