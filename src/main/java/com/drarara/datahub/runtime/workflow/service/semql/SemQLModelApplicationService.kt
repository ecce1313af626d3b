/*
 * buildSemQLModel is the only entry point: it rejects a data scope without root entities, builds
 * one attribute-only view per entity, splits the root entities by cardinality into named
 * references and collections, and passes both to workflowViews. There the workflow instance view
 * carries them next to its own Steps and Attachments collections. Entity views declare no
 * references or collections, so any path from workflow data to record data goes through the
 * instance view's root aliases. Every built model shares the same empty deprecated attribute set.
 */
package com.drarara.datahub.runtime.workflow.service.semql

import com.drarara.commons.sql.meta.SQLDialect
import com.drarara.datahub.runtime.workflow.domain.semql.WorkflowSemQLViewNames
import com.drarara.datahub.runtime.workflow.service.semql.data.WorkflowSemQLModelData
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataScope
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RecordCardinality
import com.drarara.platform.language.semql.model.model.SemQLModel
import com.drarara.platform.language.semql.model.model.SemQLView

/**
 * Builds the SemQL model that workflow expressions (conditions, assignee resolution, labels) are
 * written against: the workflow views, plus one view per entity of the workflow's data scope,
 * reached from the workflow instance through its root entity aliases.
 */
class SemQLModelApplicationService {

    /**
     * Returns null when the data scope has no root entity. The dialect does not change the views:
     * it is given so that a caller builds the model for the model's target database.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buildSemQLModel(logicalModel: IModel, dialect: SQLDialect, dataScope: DataScope): WorkflowSemQLModelData? {
        // Checked before any view is built, so no model with only the workflow views is ever
        // returned.
        if (dataScope.rootEntities.isEmpty()) {
            return null
        }
        // Built for every entity that dataScope.entities() lists, whether or not it is a root
        // entity.
        val entityViews = dataScope.entities().map { entityView(it) }
        // A single-record root entity is a to-one reference of the workflow instance, a basket a to-many one.
        fun rootReferences(cardinality: RecordCardinality) = dataScope.rootEntities.filter { it.cardinality == cardinality }.associate { root ->
            (root.semQLAlias.ifEmpty { root.entityDefinition.entity.name }) to SemQLView.Name(root.entityDefinition.entity.name)
        }
        // Example: a single-record root aliased "Cust" on entity Customer gives "Cust" to Customer
        // in the references, and a basket root on Product with an empty alias falls back to
        // "Product" to Product in the collections. The entity views follow the workflow views in
        // the list.
        val views = workflowViews(rootReferences(RecordCardinality.SINGLE), rootReferences(RecordCardinality.BASKET)) + entityViews
        return WorkflowSemQLModelData(SemQLModel(views), DEPRECATED_ATTRIBUTES)
    }

    /**
     * The view takes the entity's name and the set of its attribute names, with empty reference
     * and collection maps.
     */
    private fun entityView(entity: IEntity) = SemQLView(
        SemQLView.Name(entity.name),
        entity.attributes.map { it.name }.toSet(),
        emptyMap(),
        emptyMap()
    )

    /**
     * In `rootCollections + mapOf(...)` the right-hand map wins on equal keys, so a basket root
     * aliased "Steps" or "Attachments" is replaced by the workflow's own collection of that name.
     */
    private fun workflowViews(rootReferences: Map<String, SemQLView.Name>, rootCollections: Map<String, SemQLView.Name>) = with(WorkflowSemQLViewNames) {
        // Nine views, linked by the names in WorkflowSemQLViewNames: the third argument holds
        // to-one references and the fourth to-many collections. Several links go both ways, for
        // example a branch references its ParallelBlock while the parallel block lists its
        // Branches, and a candidate references its UserTaskInstance while the task lists its
        // Candidates.
        listOf(
            SemQLView(
                WORKFLOW_INSTANCE_VIEW_NAME,
                setOf("WorkflowInstanceId", "WorkflowName", "WorkflowLabel", "Description", "Priority", "Status",
                    "InitiatorName", "StartDate", "EndDate", "DueDate", "StartupApplicationName"),
                rootReferences,
                rootCollections + mapOf(
                    "Steps" to STEP_INSTANCE_VIEW_NAME,
                    "Attachments" to WORKFLOW_ATTACHMENT_VIEW_NAME
                )
            ),
            SemQLView(
                STEP_INSTANCE_VIEW_NAME,
                setOf("StepInstanceId", "StepName", "StepLabel", "StepType", "Status", "StartDate", "EndDate"),
                mapOf("WorkflowInstance" to WORKFLOW_INSTANCE_VIEW_NAME, "Branch" to BRANCH_INSTANCE_VIEW_NAME),
                emptyMap()
            ),
            SemQLView(
                USER_TASK_INSTANCE_VIEW_NAME,
                setOf("StepInstanceId", "UserTaskName", "UserTaskLabel", "Status", "Assignee", "CreateDate", "StartDate",
                    "EndDate", "SelectedTransitionName", "SelectedTransitionLabel", "Comment"),
                mapOf("WorkflowInstance" to WORKFLOW_INSTANCE_VIEW_NAME, "StepInstance" to STEP_INSTANCE_VIEW_NAME,
                    "Branch" to BRANCH_INSTANCE_VIEW_NAME),
                mapOf("Candidates" to USER_TASK_ASSIGNEE_CANDIDATE_VIEW_NAME,
                    "Attachments" to USER_TASK_INSTANCE_ATTACHMENT_VIEW_NAME)
            ),
            SemQLView(
                PARALLEL_BLOCK_INSTANCE_VIEW_NAME,
                setOf("StepInstanceId", "StepName", "StepLabel", "Status", "StartDate", "EndDate"),
                mapOf("WorkflowInstance" to WORKFLOW_INSTANCE_VIEW_NAME),
                mapOf("Branches" to BRANCH_INSTANCE_VIEW_NAME)
            ),
            SemQLView(
                BRANCH_INSTANCE_VIEW_NAME,
                setOf("BranchInstanceId", "BranchName", "BranchLabel", "Status"),
                mapOf("ParallelBlock" to PARALLEL_BLOCK_INSTANCE_VIEW_NAME),
                emptyMap()
            ),
            SemQLView(
                USER_TASK_ASSIGNEE_CANDIDATE_VIEW_NAME,
                setOf("UserName", "RoleName"),
                mapOf("UserTaskInstance" to USER_TASK_INSTANCE_VIEW_NAME),
                emptyMap()
            ),
            SemQLView(
                ASSIGNEE_CANDIDATE_RESOLVER_VIEW_VIEW_NAME,
                setOf("UserName", "FirstName", "LastName", "Email", "RoleName"),
                mapOf("WorkflowInstance" to WORKFLOW_INSTANCE_VIEW_NAME),
                emptyMap()
            ),
            SemQLView(
                USER_TASK_INSTANCE_ATTACHMENT_VIEW_NAME,
                setOf("AttachmentId", "FileName", "MimeType", "FileSize", "Uploader", "UploadDate"),
                mapOf("UserTaskInstance" to USER_TASK_INSTANCE_VIEW_NAME),
                emptyMap()
            ),
            SemQLView(
                WORKFLOW_ATTACHMENT_VIEW_NAME,
                setOf("AttachmentId", "FileName", "MimeType", "FileSize", "Uploader", "UploadDate"),
                mapOf("WorkflowInstance" to WORKFLOW_INSTANCE_VIEW_NAME),
                emptyMap()
            )
        )
    }

    /**
     * Shared by every model this service builds, so an entry added here is reported as deprecated
     * in all of them.
     */
    private companion object {
        /** No attribute of these views has been renamed yet. */
        val DEPRECATED_ATTRIBUTES = emptySet<String>()
    }
}
