package com.drarara.mdm.runtime.model.security;

import java.util.Set;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

/**
 * Privileges of one user on the logical model: roles, data admin status, workflows, tasks,
 * application features, entities and attributes.
 */
public interface ILogicalModelSecurityProvider {

	String getUsername();

	Set<String> getRoleNames();

	boolean isDataAdmin();

	/** The authorizations computed from the model's privilege grants for the user's roles. */
	LogicalModelAuthorizations getLogicalModelAuthorizations();

	boolean isStartAuthorized(IHumanWorkflow pWorkflow);

	boolean isWorkflowAdmin(IHumanWorkflow pWorkflow);

	boolean isTaskActionAuthorized(IHumanTask pTask);

	boolean isDupsManagementAuthorized(IEntity pEntity);

	boolean isReadAuthorized(IAttribute pAttribute);

	boolean isDashboardAuthorized(String pApplicationName);

	boolean isEntitiesListAuthorized(String pApplicationName);

	boolean isLineageAuthorized(String pApplicationName);

	boolean isCertificationQueueAuthorized(String pApplicationName);

	boolean isErrorsNavigationAuthorized(String pApplicationName);
}
