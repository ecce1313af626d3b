/*
 * Finds the steps of a workflow definition, or of one of its branches, that have no route to an
 * end event. The public validate picks the end type: EndEvent for a WorkflowDefinition,
 * BranchEndEvent for a Branch, and any other type throws. The private validate builds a successor
 * lookup and passes it to WorkflowDefinitionValidationSupport.hasAnOutgoingPathToAStepOfType,
 * which follows transitions forward. Every step that fails is named in UnfinishableSteps, and the
 * result passes only when there are none.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator
import kotlin.reflect.KClass

internal class EveryStepMustHaveAPathToAnEndEvent(fco: ModelObject, pathInModel: Path) : InternalValidator<ModelObject> {
	override fun validate(type: ModelObject): ValidationResult {
		return when (type) {
			is WorkflowDefinition -> validate(type.steps, WorkflowDefinition.EndEvent::class)
			is WorkflowDefinition.Branch -> validate(type.steps, WorkflowDefinition.BranchEndEvent::class)
			else -> throw IllegalStateException("Validator ${this::class} not applicable on type ${type::class}")
		}
	}

	/**
	 * Successors are read from the step's own transitions, so no scan of the list is needed. Null
	 * targets are dropped, so an unconnected transition adds no successor.
	 */
	private fun validate(steps: List<WorkflowDefinition.Step>, endEventType: KClass<out WorkflowDefinition.Step>): ValidationResult {
		// Steps reached directly by the outgoing transitions of the given step
		val nextSteps = { step: WorkflowDefinition.Step ->
			when (step) {
				is WorkflowDefinition.StartEvent -> step.transition.toStep?.value?.let { listOf(it) } ?: emptyList()
				is WorkflowDefinition.EndEvent -> emptyList()
				is WorkflowDefinition.BranchStartEvent -> step.transition.toStep?.value?.let { listOf(it) } ?: emptyList()
				is WorkflowDefinition.BranchEndEvent -> emptyList()
				is WorkflowDefinition.Automation -> step.transition.toStep?.value?.let { listOf(it) } ?: emptyList()
				is WorkflowDefinition.UserTask -> step.transitions.mapNotNull { it.toStep?.value }
				is WorkflowDefinition.Router -> step.routes.mapNotNull { it.toStep?.value }
				is WorkflowDefinition.ParallelBlock -> step.transition.toStep?.value?.let { listOf(it) } ?: emptyList()
			}
		}
		val unfinishableSteps = steps.filter { !WorkflowDefinitionValidationSupport.hasAnOutgoingPathToAStepOfType(it, endEventType, nextSteps) }

		// The names are joined with ", " even when the list is empty; the lambda alone decides
		// whether the check passes.
		return ValidationResult.of(UnfinishableSteps(unfinishableSteps.joinToString { it.name })) {
			unfinishableSteps.isEmpty()
		}
	}
}
