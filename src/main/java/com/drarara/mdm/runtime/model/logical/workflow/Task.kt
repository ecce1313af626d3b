package com.drarara.mdm.runtime.model.logical.workflow

/**
 * The definition of a [Workflow] Task.
 *
 */
abstract class Task: Step {

    /**
     * The task icon.
     */
    val iconUri : String?

    constructor(name : String, workflowName : String, outgoingTransitions: Collection<Transition>, iconUri: String? = null) : super(workflowName = workflowName, stepName = name, outgoingTransitions = outgoingTransitions) {
        // Null means the task has no icon, which is the default when callers omit it.
        this.iconUri = iconUri
    }

}
