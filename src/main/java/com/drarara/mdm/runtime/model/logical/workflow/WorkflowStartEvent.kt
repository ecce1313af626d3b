package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Start of the Workflow.
 */
class WorkflowStartEvent(
        workflowName: String,
        name: String,
        outgoingTransition: Step.Transition,
        val defaultPriority: String = "NORMAL",
        val startupContextDefinition: StartupContextDefinition
) : StartEvent(workflowName, name, outgoingTransition)
