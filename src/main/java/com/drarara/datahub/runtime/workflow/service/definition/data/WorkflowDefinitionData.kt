package com.drarara.datahub.runtime.workflow.service.definition.data

/**
 * A deployed workflow definition and its steps; members of [adminRole] administer its instances.
 */
data class WorkflowDefinitionData(
    val name: String,
    val label: String,
    val adminRole: String,
    val stepsData: Collection<StepData>
)
