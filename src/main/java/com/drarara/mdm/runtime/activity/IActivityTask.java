package com.drarara.mdm.runtime.activity;

import java.util.Date;
import java.util.UUID;

import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

/**
 * One task of an activity: created for a role, claimed by a performer, completed through a
 * transition into the next task. It also gives the properties of its activity.
 */
public interface IActivityTask {

	IActivity getActivity();

	UUID getActivityUUID();

	long getLoadID();

	String getApplicationName();

	String getWorkflowName();

	ActivityType getActivityType();

	String getActivityLabel();

	ActivityPriority getActivityPriority();

	Date getActivityCreationDate();

	String getActivityInitiator();

	String getActivityStartComments();

	ActivityStatus getActivityStatus();

	Date getActivitySubmitDate();

	UUID getTaskUUID();

	String getTaskName();

	int getTaskSequence();

	long getTaskRevision();

	Date getTaskCreationDate();

	String getTaskCreationUser();

	String getTaskAssigneeRole();

	boolean isTaskRoleNotified();

	Date getTaskClaimDate();

	String getTaskPerformer();

	Date getTaskCompletionDate();

	String getTaskCompletionComments();

	Date getTaskUpdateDate();

	String getTaskUpdateUser();

	/** The name of the task that the completion transition led to, null while not completed. */
	String getTransitionTaskName();

	/** The name of the transition that completed the task, null while not completed. */
	String getTransitionName();

	IWorkflowTransition getTransition() throws NoSuchTransitionException;

	IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException;

	IHumanTask getHumanTask() throws NoSuchTaskException;

	IHumanTask getTransitionHumanTask() throws NoSuchTaskException;

	boolean isTaskComplete();

	boolean isTaskClaimed();

	boolean isClaimable(ILogicalModelSecurityProvider pSecuProvider);

	boolean isUnclaimable(ILogicalModelSecurityProvider pSecuProvider);

	boolean isCompletable(ILogicalModelSecurityProvider pSecuProvider);

	boolean isTaskDataModifiable(ILogicalModelSecurityProvider pSecuProvider);
}
