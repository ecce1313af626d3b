/*
 * Defines a workflow task that deletes records of one entity, optionally filtered by a condition
 * string, as a soft or hard delete.
 */
package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.core.domain.EntityName

/**
 * Wraps the single outgoing transition in a one-element list, so Task receives exactly one
 * transition.
 */
class DeleteAutomation(
        name: String,
        workflowName: String,
        val entityName: EntityName,
        val conditionForDeletion: String?,
        val deleteType: DeleteType,
        val deleteAuthorExpression: String,
        outgoingTransition: Step.Transition,
        iconUri: String?
) : Task(
        name,
        workflowName,
        listOf(
                outgoingTransition
        ),
        iconUri
)
