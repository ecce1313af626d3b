/*
 * Answers whether a step of a given class can be reached from a starting step, following the
 * caller's nextSteps function breadth-first with one level per recursive call. The entry point
 * seeds the walk with one visited set that every level shares, so cycles end.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import kotlin.reflect.KClass

object WorkflowDefinitionValidationSupport {
	fun hasAnOutgoingPathToAStepOfType(step: WorkflowDefinition.Step, stepType: KClass<out WorkflowDefinition.Step>, nextSteps: (WorkflowDefinition.Step) -> List<WorkflowDefinition.Step>): Boolean {
		return listOf(step).haveAnOutgoingPathToAStepOfType(LinkedHashSet(), stepType, nextSteps)
	}

	@Suppress("NAME_SHADOWING")
	private fun List<WorkflowDefinition.Step>.haveAnOutgoingPathToAStepOfType(visitedSteps: MutableSet<WorkflowDefinition.Step>, stepType: KClass<out WorkflowDefinition.Step>, nextSteps: (WorkflowDefinition.Step) -> List<WorkflowDefinition.Step>): Boolean {

		val nextFromSteps = mutableListOf<WorkflowDefinition.Step>()

		this.forEach {
			// The match is on the exact class, so subclasses do not count, and the starting step
			// can match itself.
			if (it::class == stepType) {
				return true
			}
			if (visitedSteps.contains(it)) {
				return@forEach
			}
			visitedSteps.add(it)
			val nextFromStep = nextSteps(it).filterNot { visitedSteps.contains(it) }
			nextFromSteps.addAll(nextFromStep)
		}

		// No unvisited successors remain, so every reachable step has been checked.
		if (nextFromSteps.isEmpty()) {
			return false
		}

		return nextFromSteps.haveAnOutgoingPathToAStepOfType(visitedSteps, stepType, nextSteps)
	}
}
