/*
 * Workflow task that calls a named database procedure, passing arguments given as SemQL
 * expressions.
 */
package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Task receives the single transition as a one-element list.
 */
class CallDatabaseProcedureAutomation(
        name: String,
        workflowName: String,
        val procedureName: String,
        val procedureArguments: List<ProcedureArgument>,
        outgoingTransition: Step.Transition,
        iconUri: String?
) : Task(name, workflowName, listOf(outgoingTransition), iconUri) {
    data class ProcedureArgument(val name: String, val semqlExpression: String)
}
