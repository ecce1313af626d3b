/*
 * Lists the names of all variable value providers stored in the repository. It reads them through
 * a read-only work unit on first use and returns the cached set afterwards.
 */
package com.drarara.mdm.backend.platform.variables;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RepositoryPlatformVariableValueProvider implements VariableValueProviderNamesProvider {
	
	private final RepositoryRealm repositoryRealm;
	private Set<String> mNames;
	
	public RepositoryPlatformVariableValueProvider(RepositoryRealm pMgr) {
		repositoryRealm = pMgr;
	}

	@Override
	public Set<String> getNames() {
		if (mNames == null) {
			IWorkUnit wu = repositoryRealm.createWorkUnit("READONLY");
			try {
				Set<String> names = new HashSet<>();
				Collection<VariableValueProvider> providers = wu.getObjects(VariableValueProvider.class, null);
				for (VariableValueProvider provider : providers) {
					names.add(provider.getName());
				}
				// Assigned only after the loop finishes, so a failed read leaves the cache empty
				// and the next call retries; the work unit is closed either way.
				mNames = names;
			}
			finally {
				wu.close();
			}
		}
		return mNames;
	}

	
}
