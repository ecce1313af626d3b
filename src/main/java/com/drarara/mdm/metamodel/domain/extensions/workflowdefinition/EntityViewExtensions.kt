package com.drarara.mdm.metamodel.domain.extensions.workflowdefinition

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.domain.SelectionSourceType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition

/**
 * Builds "<first key>.<view type>", e.g. key Customer with GOLDEN_DATA gives "Customer.GD".
 */
fun WorkflowDefinition.StartupContext.entityView(entityRef: ModelObjectRef<*>?): String {
    val viewType = viewType(selectionSourceType)
    // A null ref, null keys or empty keys all yield an empty string.
    return entityRef?.keys?.firstOrNull()?.let { "$it.$viewType" } ?: ""
}

/**
 * Get the entity view name for the given entity name.
 */
fun WorkflowDefinition.StartupContext.entityView(entityName: String?): String {
    val viewType = viewType(selectionSourceType)
    return entityName?.let { "$it.$viewType" } ?: ""
}

/**
 * Get the entity view name for the given target entity ref, using the selection source type
 * of the parent startup context.
 */
fun WorkflowDefinition.DataRecordOutput.entityView(entityRef: ModelObjectRef<*>?): String {
    // A parent of another type throws here; a null parent falls back to "GD".
    val context = _parent() as WorkflowDefinition.StartupContext?
    val viewType = viewType(context?.selectionSourceType)
    return entityRef?.keys?.firstOrNull()?.let { "$it.$viewType" } ?: ""
}

// the form the output's field metadata calls
@JvmName("entityViewOf")
fun entityView(output: WorkflowDefinition.DataRecordOutput, entityRef: ModelObjectRef<*>?): String = output.entityView(entityRef)

/**
 * The view type is used verbatim, with no mapping from a source type.
 */
fun entityView(entityRef: ModelObjectRef<*>?, viewType: String): String =
    entityRef?.keys?.firstOrNull()?.let { "$it.$viewType" } ?: ""

private fun viewType(selectionSourceType: SelectionSourceType?) =
    when (selectionSourceType) {
        SelectionSourceType.GOLDEN_DATA -> "GD"
        SelectionSourceType.GOLDEN_DATA_WITH_ERRORS -> "GDWE"
        SelectionSourceType.AUTHORING_DATA_WITH_ERRORS -> "SAWE"
        else -> "GD"
    }
