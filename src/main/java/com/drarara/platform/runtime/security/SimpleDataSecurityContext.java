/*
 * Mutable holder of the three security providers, the username and the model variables for one
 * caller. Each getter throws through Assert.assertState while its field is unset, so the setters
 * must run before the context is read. Role queries go through the logical model provider's
 * checked getter and inherit its failure when that provider is missing.
 */
package com.drarara.platform.runtime.security;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Map;
import java.util.Set;

public final class SimpleDataSecurityContext implements DataSecurityContext {
	private IDataAccessModelSecurityProvider dataAccessSecurityProvider;
	private ILogicalModelSecurityProvider logicalModelSecu;
	private IApplicationSecurityProvider applicationSecurityProvider;
	private String username;
	/**
	 * Stays null until setModelVariables receives a non-null map, and getModelVariables throws
	 * while it is null rather than returning an empty map.
	 */
	private Map<String, Object> modelVariables = null;

	@Override
	public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
		Assert.assertState(dataAccessSecurityProvider != null, "DataAccessModelSecurityProvider not initialized");
		return dataAccessSecurityProvider;
	}

	public void setDataAccessSecurityProvider(IDataAccessModelSecurityProvider dataAccessSecu) {
		this.dataAccessSecurityProvider = dataAccessSecu;
	}

	@Override
	public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
		Assert.assertState(logicalModelSecu != null, "LogicalModelSecurityProvider  not initialized");
		return logicalModelSecu;
	}

	public void setLogicalModelSecurityProvider(ILogicalModelSecurityProvider logicalModelSecu) {
		this.logicalModelSecu = logicalModelSecu;
	}

	@Override
	public IApplicationSecurityProvider getApplicationSecurityProvider() {
		Assert.assertState(applicationSecurityProvider != null, "ApplicationSecurityProvider not initialized");
		return applicationSecurityProvider;
	}

	public void setApplicationSecurityProvider(IApplicationSecurityProvider applicationSecu) {
		this.applicationSecurityProvider = applicationSecu;
	}

	@Override
	public String getUsername() {
		// A null username counts as unset, so after setUsername(null) this getter throws.
		Assert.assertState(username != null, "username not initialized");
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public Map<String, Object> getModelVariables() {
		Assert.assertState(modelVariables != null, "model variables not initialized");
		return modelVariables;
	}

	public void setModelVariables(Map<String, Object> modelVariables) {
		// Passing null resets the field, which makes getModelVariables throw again.
		if (modelVariables == null) {
			this.modelVariables = null;
		} else {
			// MapUtil.immutableCopy is applied only to a non-null map, and its result is what
			// getModelVariables later returns.
			this.modelVariables = MapUtil.immutableCopy(modelVariables);
		}
	}

	@Override
	public Set<String> getRoleNames() {
		// Uses the checked getter, so this throws when no logical model provider has been set.
		return getLogicalModelSecurityProvider().getRoleNames();
	}

	@Override
	public boolean isDataAdmin() {
		return getLogicalModelSecurityProvider().isDataAdmin();
	}

	@Override
	public boolean isUerInRole(String pRoleName) {
		// Membership is decided by contains on the provider's role-name set, so the same
		// unset-provider failure applies here.
		return getRoleNames().contains(pRoleName);
	}

}
