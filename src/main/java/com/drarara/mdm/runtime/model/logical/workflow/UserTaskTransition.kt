/*
 * Describes a transition out of a user task. It passes the workflow, transition name, target step
 * and source step to Step.Transition and adds display, role, completion and validation settings.
 */
package com.drarara.mdm.runtime.model.logical.workflow

class UserTaskTransition(
    workflowName: String,
    transitionName: String,
    targetStepName: String,
    stepName: String,
    val label: String,
    val iconUri: String? = null,
    val requiredRole: String? = null,
    val availableFromMyTasks: Boolean = false,
    val requiresCompletableState: Boolean = false,
    val showWaitDialog: Boolean = false,
    val completionBehavior: CompletionBehavior,
    val completionParamsDefinition: CompletionParamsDefinition,
    val validations: Collection<UserTaskTransitionValidation>,
) : Step.Transition(workflowName, transitionName, targetStepName, stepName = stepName) {

    /**
     * Shows only the transition name and target step, not its settings.
     */
    override fun toString(): String = "${javaClass.simpleName}(name=$name, targetStepName=$targetStepName)"
}
