/*
 * Answers one user's logical model questions from a LogicalModelAuthorizations object computed
 * once in the constructor from the model and the platform role names, plus the model's
 * applications looked up by name. Every public check except isReadAuthorized tests data admin
 * status first. Role tests follow two rules: hasRole treats a null required role as open, while
 * isTaskActionAuthorized treats a null assignee role as closed.
 */
package com.drarara.mdm.runtime.model.security.impl;

import java.util.Set;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

/**
 * Logical model privileges of one user, computed from the model's privilege grants for the user's
 * platform roles (see {@link LogicalModelAuthorizations}). A data admin is authorized everywhere.
 * A workflow may be started by the holders of its start task's role; a task's actions belong to
 * the holders of its assignee role; an application feature that names no required role is open to
 * every user of the model.
 */
public class LogicalModelSecurityProviderImpl implements ILogicalModelSecurityProvider {

	private final IModel model;
	private final String username;
	private final LogicalModelAuthorizations authorizations;

	public LogicalModelSecurityProviderImpl(IModel pModel, String pUsername, Set<String> pPlatformRoleNames) {
		this.model = pModel;
		this.username = pUsername;
		this.authorizations = LogicalModelAuthorizations.createLogicalModelAuthorizations(pModel, pPlatformRoleNames);
	}

	public IModel getModel() {
		return model;
	}

	@Override
	public LogicalModelAuthorizations getLogicalModelAuthorizations() {
		return authorizations;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public Set<String> getRoleNames() {
		return authorizations.getRoleNames();
	}

	@Override
	public boolean isDataAdmin() {
		return authorizations.isDataAdmin();
	}

	/**
	 * Example: with roles {Steward}, a required role of null or Steward gives true, and Analyst
	 * gives false unless the user is a data admin.
	 */
	private boolean hasRole(String pRoleName) {
		return isDataAdmin() || pRoleName == null || getRoleNames().contains(pRoleName);
	}

	@Override
	public boolean isStartAuthorized(IHumanWorkflow pWorkflow) {
		if (isDataAdmin()) {
			return true;
		}
		// Only the first task marked as a start task is checked; a workflow with no start task can
		// be started by data admins alone.
		for (IHumanTask task : pWorkflow.getTasks()) {
			if (task.isStartTask()) {
				return isTaskActionAuthorized(task);
			}
		}
		return false;
	}

	@Override
	public boolean isWorkflowAdmin(IHumanWorkflow pWorkflow) {
		// There is no per-workflow rule: only data admins administer any workflow, and the
		// argument is not read.
		return isDataAdmin();
	}

	@Override
	public boolean isTaskActionAuthorized(IHumanTask pTask) {
		return isDataAdmin() || (pTask.getAssignedToRoleName() != null && getRoleNames().contains(pTask.getAssignedToRoleName()));
	}

	@Override
	public boolean isDupsManagementAuthorized(IEntity pEntity) {
		// For users who are not data admins, the answer comes from the entity's authorization flag
		// alone.
		return isDataAdmin() || authorizations.getEntityAuthorization(pEntity).isDupsAuthorized();
	}

	@Override
	public boolean isReadAuthorized(IAttribute pAttribute) {
		// There is no data admin shortcut here: the answer is whatever the authorizations give for
		// the attribute.
		return authorizations.isReadAuthorized(pAttribute);
	}

	private IApplication application(String pApplicationName) {
		// Each application check looks the application up again by name on every call.
		return model.getApplication(pApplicationName);
	}

	@Override
	public boolean isDashboardAuthorized(String pApplicationName) {
		return hasRole(application(pApplicationName).getDashboardRequiredRoleName());
	}

	@Override
	public boolean isEntitiesListAuthorized(String pApplicationName) {
		return hasRole(application(pApplicationName).getEntitiesListRequiredRoleName());
	}

	@Override
	public boolean isLineageAuthorized(String pApplicationName) {
		return hasRole(application(pApplicationName).getLineageRequiredRoleName());
	}

	@Override
	public boolean isCertificationQueueAuthorized(String pApplicationName) {
		return hasRole(application(pApplicationName).getCertificationQueueRoleName());
	}

	@Override
	public boolean isErrorsNavigationAuthorized(String pApplicationName) {
		return hasRole(application(pApplicationName).getErrorsNavigationRoleName());
	}
}
