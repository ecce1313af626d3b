/*
 * Places a task in its workflow, flags whether it is the start task, names the role it is assigned
 * to, and finds outgoing transitions by name, throwing when none matches.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;

/**
 * A task of a human workflow.
 */
public interface IHumanTask extends IUniquelyNamed {

	String getName();

	IHumanWorkflow getWorkflow();

	boolean isStartTask();

	String getAssignedToRoleName();

	IWorkflowTransition getOutgoingTransition(String name) throws NoSuchTransitionException;
}
