/*
 * Mutable holder filled through setters and read through the interface getters. Each getter of a
 * stored value fails through Assert.assertState if that value was never set or was set to null, so
 * a half-built context fails at first use instead of returning null. Role queries have no field of
 * their own: they go through the logical model security provider, so they too fail until that
 * provider is set.
 */
package com.drarara.platform.runtime.security;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Map;
import java.util.Set;

public final class DefaultDataSecurityContext implements DataSecurityContext {


	private IDataAccessModelSecurityProvider dataAccessSecurityProvider;
	private ILogicalModelSecurityProvider logicalModelSecu;
	private IApplicationSecurityProvider applicationSecurityProvider;
	private String username;
	/**
	 * Stays null until set, and getModelVariables fails while it is null.
	 */
	private Map<String, Object> modelVariables = null;
	
	@Override
	public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
		Assert.assertState( dataAccessSecurityProvider != null, "DataAccessModelSecurityProvider not initialized");
		return dataAccessSecurityProvider;
	}
	public void setDataAccessSecurityProvider(
			IDataAccessModelSecurityProvider pDataAccessSecu) {
		dataAccessSecurityProvider = pDataAccessSecu;
	}
	@Override
	public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
		Assert.assertState( logicalModelSecu != null, "LogicalModelSecurityProvider not initialized");
		return logicalModelSecu;
	}
	public void setLogicalModelSecurityProvider(
			ILogicalModelSecurityProvider pLogicalModelSecu) {
		logicalModelSecu = pLogicalModelSecu;
	}
	@Override
	public IApplicationSecurityProvider getApplicationSecurityProvider() {
		Assert.assertState( applicationSecurityProvider != null, "ApplicationSecurityProvider not initialized");
		return applicationSecurityProvider;
	}
	public void setApplicationSecurityProvider(
			IApplicationSecurityProvider pApplicationSecu) {
		applicationSecurityProvider = pApplicationSecu;
	}
	
	@Override
	public String getUsername() {
		Assert.assertState( username != null, "username not initialized");
		return username;
	}
	public void setUsername(String pUsername) {
		username = pUsername;
	}
	
	@Override
	public Map<String, Object> getModelVariables() {
		Assert.assertState( modelVariables != null, "model variables not initialized");
		return modelVariables;
	}

	public void setModelVariables(Map<String, Object> pModelVariables){
		// Passing null resets the variables to unset, so getModelVariables fails again afterwards.
		if (pModelVariables == null) {
			modelVariables = null;
		}else{
			modelVariables = MapUtil.immutableCopy(pModelVariables);
		}
	}
	
	@Override
	public Set<String> getRoleNames() {
		return getLogicalModelSecurityProvider().getRoleNames();
	}
	@Override
	public boolean isDataAdmin() {
		return getLogicalModelSecurityProvider().isDataAdmin();
	}
	@Override
	public boolean isUerInRole(String pRoleName) {
		// Membership test against the logical model provider's role set, so it fails like
		// getRoleNames when that provider is unset.
		return getRoleNames().contains(pRoleName);
	}

	
}
