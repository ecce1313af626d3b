package com.drarara.mdm.runtime.model.logical.workflow

/**
 *
 * The definition of a [Workflow] Submit Automation.
 *
 */
class SubmitAutomation(
    name : String,
    workflowName : String,
    val integrationJob: String,
    val submitUserExpression: String,
    outgoingTransition: Step.Transition,
    iconUri: String?
) : Task(name = name, workflowName = workflowName, outgoingTransitions = listOf(outgoingTransition), iconUri = iconUri)
