/*
 * Finds the steps of a workflow definition, or of one of its branches, that cannot be reached from
 * a start event. The public validate picks the start type from the object: StartEvent for a
 * WorkflowDefinition, BranchStartEvent for a Branch, and any other type throws. The private
 * validate builds a predecessor lookup and passes it to
 * WorkflowDefinitionValidationSupport.hasAnOutgoingPathToAStepOfType, so the search runs against
 * the direction of the transitions. Every step that fails is named in UnreachableSteps, and the
 * result passes only when there are none.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator
import kotlin.reflect.KClass

internal class EveryStepMustHaveAPathFromAStartEvent(fco: ModelObject, pathInModel: Path) : InternalValidator<ModelObject> {
	override fun validate(type: ModelObject): ValidationResult {
		return when (type) {
			is WorkflowDefinition -> validate(type.steps, WorkflowDefinition.StartEvent::class)
			is WorkflowDefinition.Branch -> validate(type.steps, WorkflowDefinition.BranchStartEvent::class)
			else -> throw IllegalStateException("Validator ${this::class} not applicable on type ${type::class}")
		}
	}

	private fun validate(steps: List<WorkflowDefinition.Step>, startEventType: KClass<out WorkflowDefinition.Step>): ValidationResult {
		// Steps whose outgoing transitions lead to the given step
		val previousSteps = { step: WorkflowDefinition.Step ->
			steps.flatMap {
				// Each call rescans the whole step list and compares targets with ==. End events
				// contribute nothing, and a transition or route whose toStep or value is null
				// never matches.
				when (it) {
					is WorkflowDefinition.StartEvent -> if (it.transition.toStep?.value == step) listOf(it) else emptyList()
					is WorkflowDefinition.EndEvent -> emptyList()
					is WorkflowDefinition.BranchStartEvent -> if (it.transition.toStep?.value == step) listOf(it) else emptyList()
					is WorkflowDefinition.BranchEndEvent -> emptyList()
					is WorkflowDefinition.Automation -> if (it.transition.toStep?.value == step) listOf(it) else emptyList()
					is WorkflowDefinition.UserTask -> if (it.transitions.mapNotNull { transition -> transition.toStep?.value }.any { target -> target == step }) listOf(it) else emptyList()
					is WorkflowDefinition.Router -> if (it.routes.mapNotNull { route -> route.toStep?.value }.any { target -> target == step }) listOf(it) else emptyList()
					is WorkflowDefinition.ParallelBlock -> if (it.transition.toStep?.value == step) listOf(it) else emptyList()
				}

			}
		}
		val unreachableSteps = steps.filter { !WorkflowDefinitionValidationSupport.hasAnOutgoingPathToAStepOfType(it, startEventType, previousSteps) }

		// The names are joined with ", " even when the list is empty; the lambda alone decides
		// whether the check passes.
		return ValidationResult.of(UnreachableSteps(unreachableSteps.joinToString { it.name })) {
			unreachableSteps.isEmpty()
		}
	}
}
