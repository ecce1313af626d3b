package com.drarara.mdm.runtime.model.security;

/**
 * The three security providers of one user on one deployed model: logical model, data access model
 * and application.
 */
public interface IRuntimeSecurityProviders {

	IDataAccessModelSecurityProvider getDataAccessSecurityProvider();

	ILogicalModelSecurityProvider getLogicalModelSecurityProvider();

	IApplicationSecurityProvider getApplicationSecurityProvider();
}
