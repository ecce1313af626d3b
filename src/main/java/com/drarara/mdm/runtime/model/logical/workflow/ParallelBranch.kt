package com.drarara.mdm.runtime.model.logical.workflow

class ParallelBranch(
		workflowName: String,
		private val parentStepName: String,
		branchName: String,
		val steps: List<Step> = mutableListOf()) // Execution scope: a branch represents those steps executed within that branch.
	: WorkflowElement(workflowName, branchName) {

	/**
	 * Includes the parent step name so equal branch names under different blocks stay distinct,
	 * e.g. "wf.block1.b1".
	 */
	override val uniqueName
		get() = "$workflowName.$parentStepName.$name"

	override val prefix
		get() = PREFIX

	companion object {

		private const val PREFIX = "ParallelBranch"

	}

}
