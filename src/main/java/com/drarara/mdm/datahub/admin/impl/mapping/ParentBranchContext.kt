/*
 * Pairs a parent parallel block with the name of one of its branches.
 */
package com.drarara.mdm.datahub.admin.impl.mapping

import com.drarara.mdm.datahub.admin.model.workflow.ParallelBlock

internal class ParentBranchContext(
		/**
		 * Parent parallel block.
		 */
		val parallelBlock: ParallelBlock,
		/**
		 * Branch name
		 */
		val branchName: String) {
}
