package com.drarara.mdm.runtime.model.logical;

/**
 * A transition of a human workflow, from a task to a task or to a built-in end node.
 */
public interface IWorkflowTransition extends IUniquelyNamed {

	String getName();

	/**
	 * @return the task or the built-in node the transition leads to.
	 */
	IUniquelyNamed getToNode();

	boolean isSubmit();

	boolean isCancel();
}
