package com.drarara.platform.repository.mdaconfig;

import com.drarara.commons.mda.core.MDADomainManager;

/**
 * Gives the domain manager that holds the repository domain, configured on the repository data
 * source.
 */
public interface IRepositoryConfiguredMDAProvider {

	MDADomainManager getMDADomainManager();
}
