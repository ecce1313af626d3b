package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.runtime.model.logical.IUniquelyNamed

/**
 * allSteps is computed once here, so later changes to steps are not reflected.
 */
abstract class Workflow(
    val name: String,
    val workflowAdminRole: String?,
    val steps: List<Step> = mutableListOf(),
    val retentionPolicy: RetentionPolicy,
    val notificationSettings: WorkflowNotificationSettings
) : IUniquelyNamed {

    // Top-level steps, each followed by the steps of its parallel branches if it is a parallel block
    val allSteps: Collection<Step> =
        steps.flatMap { step ->
            val steps2 = mutableListOf(step)
            // Expands one level only: a parallel block inside a branch does not add its own
            // branches.
            if (step is ParallelBlock) {
                steps2.addAll(step.branches.flatMap { it.steps })
            }
            steps2
        }

    override val uniqueName: String get() = name

    /**
     * Example: a workflow named Onboard gives "Workflow.Onboard".
     */
    override val prefixedUniqueName: String get() = "${PREFIX}.$uniqueName"

    companion object {
        private const val PREFIX = "Workflow"
    }
}
