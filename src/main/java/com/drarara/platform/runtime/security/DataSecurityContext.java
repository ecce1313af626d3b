/*
 * Bundles who the current user is with the security providers and model variables that govern what
 * that user may see. In DefaultDataSecurityContext, the one implementation shown, role names, role
 * membership and the data-admin flag are derived from the logical model security provider rather
 * than stored separately.
 */
package com.drarara.platform.runtime.security;

import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;

import java.util.Map;
import java.util.Set;

public interface DataSecurityContext extends IRuntimeSecurityProviders{

	
	public String getUsername();

	public Set<String> getRoleNames();
	
	public boolean isUerInRole(String pRoleName);
	
	public boolean isDataAdmin();
	
	public IDataAccessModelSecurityProvider getDataAccessSecurityProvider();
	
	public ILogicalModelSecurityProvider getLogicalModelSecurityProvider();
	
	public IApplicationSecurityProvider getApplicationSecurityProvider();

	/**
	 * @return a map containing the values of the security variables query (if any)
	 */
	Map<String, Object> getModelVariables();

}
