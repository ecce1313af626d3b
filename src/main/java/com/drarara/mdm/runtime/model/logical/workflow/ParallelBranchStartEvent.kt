/*
 * Marks the start of a parallel branch and hands its single outgoing transition to StartEvent.
 */
package com.drarara.mdm.runtime.model.logical.workflow

class ParallelBranchStartEvent(workflowName: String, name: String, outgoingTransition: Transition)
	: StartEvent(workflowName, name, outgoingTransition)
