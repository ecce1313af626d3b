package com.drarara.platform.md.mdaconfig;

import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

/**
 * Interface permettant de definir le Provider de la Configured MDA.
 */
public interface IConfiguredMDAContextProvider extends IRepositoryConfiguredMDAProvider {

}
