/*
 * Checks, when the nextTaskAssigneeSupported flag is true on a StartupParametersDefinition or a
 * UserTaskTransitionParameters, that the step its owning start event or user-task transition leads
 * to is a user task without an assignee condition. validate roots a ModelObjectCompanion at the
 * workflow definition and pathInModel, finds the path of the validated object, and reads the
 * object at the parent of that path. nextUserTask then sorts out the target step: a user task is
 * returned as is, and an automation is followed through its chain by nextUserTaskAfterAutomations.
 * A missing target yields NO_USER_TASK_DIRECTLY_REACHABLE, and a non-blank assignee condition
 * yields NEXT_USER_TASK_HAS_AN_ASSIGNEE_CONDITION with the task name.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Automation
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.BranchEndEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.BranchStartEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.EndEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.ParallelBlock
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Router
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartupParametersDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Step
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTask
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTaskTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTaskTransitionParameters
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

private const val NO_USER_TASK_DIRECTLY_REACHABLE = "NO_USER_TASK_DIRECTLY_REACHABLE"
private const val NEXT_USER_TASK_HAS_AN_ASSIGNEE_CONDITION = "NEXT_USER_TASK_HAS_AN_ASSIGNEE_CONDITION"

class NextUserTaskCondition(fco: ModelObject, private val pathInModel: Path) :
    InternalValidator<ModelObject> {

    /**
     * The cast runs at construction, so passing any object other than a WorkflowDefinition throws
     * ClassCastException before validate is ever called.
     */
    private val workflowDefinition = fco as WorkflowDefinition

    override fun validate(type: ModelObject, propertyName: String, propertyValue: Any?): ValidationResult {
        // Both checks throw IllegalStateException if the validator is bound to another property or
        // given a non-Boolean value; the second also smart-casts propertyValue so it can be
        // negated below.
        check(propertyName == "nextTaskAssigneeSupported")
        check(propertyValue is Boolean)

        // If no, no need to check anything, as we know all is well.
        if (!propertyValue) return ValidationResult.SUCCESS

        val modelObjectCompanion = ModelObjectCompanion<WorkflowDefinition>()

        modelObjectCompanion.setRootModelObject(workflowDefinition, pathInModel)

        val tpi = modelObjectCompanion.path(type)

        // The parent of the validated object's path is its owner: a StartEvent for startup
        // parameters and a UserTaskTransition for transition parameters, as the when below
        // insists.
        val parent = modelObjectCompanion.valueAtPath(tpi.parent())

        val nextStep: UserTask?

        when (type) {
            is StartupParametersDefinition -> {
                val startEvent = parent as? StartEvent ?: error("Expecting parent of a StartupParametersDefinition to be a StartEvent")
                // toStep may be null when the event has no target, and nextUserTask maps that to
                // null, which reports NO_USER_TASK_DIRECTLY_REACHABLE.
                nextStep = nextUserTask(startEvent.transition.toStep?.value)
            }
            is UserTaskTransitionParameters -> {
                val transition = parent as? UserTaskTransition ?: error("Expecting parent of a UserTaskTransitionParameters to be a UserTaskTransition")
                nextStep = nextUserTask(transition.toStep?.value)
            }
            else -> error("${type::class.simpleName}: unexpected object for validation ${NextUserTaskCondition::class.simpleName}")
        }

        return when {
            nextStep == null -> {
                ValidationResult(
                    issues = arrayOf(
                        Issue(NO_USER_TASK_DIRECTLY_REACHABLE)
                    )
                )
            }
            // A null, empty or whitespace-only assigneeCondition, for example " ", counts as no
            // condition and passes.
            nextStep.assigneeCondition.isNullOrBlank() -> {
                ValidationResult.SUCCESS
            }
            else -> {
                ValidationResult(
                    issues = arrayOf(
                        Issue(NEXT_USER_TASK_HAS_AN_ASSIGNEE_CONDITION, userData = NextUserTaskConditionUserData(nextStep.name))
                    )
                )
            }
        }
    }

    private fun nextUserTask(nextStep: Step?): UserTask? {

        // Only a user task, reached directly or after automations, gives a result; routers,
        // parallel blocks, start and end events and a missing step all end the search with null.
        return when (nextStep) {
            is StartEvent -> null
            is BranchStartEvent -> null

            is EndEvent -> null
            is BranchEndEvent -> null

            is Router -> null
            is Automation -> nextUserTaskAfterAutomations(nextStep)
            is UserTask -> nextStep

            is ParallelBlock -> null

            null -> null
        }
    }

    // Follows a chain of automations; a chain that comes back to an automation already seen ends
    // the search with null.
    private fun nextUserTaskAfterAutomations(automation: Automation): UserTask? {
        // Seen automations are compared by identity (===), so only the very same object counts as
        // a repeat; for A → B → A, A and B are recorded, then A is found again and null is
        // returned.
        val visited = mutableListOf<Automation>()
        var step: Step? = automation
        while (step is Automation) {
            val current: Automation = step
            if (visited.any { it === current }) return null
            visited.add(current)
            step = current.transition.toStep?.value
        }
        // The loop stops at the first step that is not an Automation, so this call returns that
        // step if it is a user task, or null.
        return nextUserTask(step)
    }
}
