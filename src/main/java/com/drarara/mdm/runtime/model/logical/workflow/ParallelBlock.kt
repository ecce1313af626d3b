/*
 * A workflow step holding parallel branches, with exactly one outgoing transition passed to Step.
 */
package com.drarara.mdm.runtime.model.logical.workflow

class ParallelBlock(
		workflowName: String,
		name: String,
		outgoingTransition: Transition,
		val branches: List<ParallelBranch>) : Step(workflowName, name, listOf(outgoingTransition))
