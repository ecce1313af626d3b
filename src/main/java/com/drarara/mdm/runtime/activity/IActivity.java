package com.drarara.mdm.runtime.activity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

/** One run of a legacy (human) workflow of an application, with the history of its tasks. */
public interface IActivity {

	UUID getActivityUUID();

	long getLoadID();

	String getApplicationName();

	String getWorkflowName();

	IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException;

	ActivityType getActivityType();

	String getActivityLabel();

	ActivityPriority getActivityPriority();

	Date getActivityCreationDate();

	String getActivityInitiator();

	String getActivityStartComments();

	ActivityStatus getActivityStatus();

	Date getActivitySubmitDate();

	/** The tasks of the activity, in sequence order. */
	List<IActivityTask> getTaskHistory();

	IActivityTask getCurrentTask();

	IActivityTask getPreviousTask();

	boolean isPropertiesEditable(ILogicalModelSecurityProvider pSecuProvider);
}
