/*
 * Checks that the repository reachable from a work unit has the expected RepositoryType. When it
 * differs, it throws a RuntimeException naming the actual type.
 */
package com.drarara.platform.md.core.modeledition.impl;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.setup.RepositoryType;

public class RepositoryAsserts {
	public static void assertRepositoryType(IWorkUnit pWu, RepositoryType pRepoType) {
		// Fetches the single Repository object held by the work unit; the null third argument is
		// passed through as given.
		Repository repository = WorkUnitUtil.getUniqueObject(pWu, Repository.class, null);
		if (repository.getRepositoryType() != pRepoType) {
			throw new RuntimeException("This operation cannot be performed on a repository of type " + repository.getRepositoryType());
		}
	}

	public static void assertRepositoryType(IWorkUnitFactory repoWUFactory, RepositoryType pRepoType) {
		// Opens a dedicated work unit and closes it in finally, so it is released whether the
		// check passes or throws.
		IWorkUnit wu = repoWUFactory.createWorkUnit("REPO_TYPE_UTIL");
		try {
			RepositoryAsserts.assertRepositoryType(wu, pRepoType);
		} finally {
			wu.close();
		}
	}
}
