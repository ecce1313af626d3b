/*
 * Looks up a DataLocation by name in the repository realm. Each call opens a work unit from the
 * realm's factory and queries DataLocation objects filtered on the Name property. It returns the
 * first match or null, and the finally block closes the work unit even when the query throws.
 */
package com.drarara.mdm.dataui.infra.dloc;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import javax.annotation.Nullable;

/**
 * Adds a facade like layer on top the data locations registry.
 *
 */
public class DataLocationProvider {

	private final IRepositoryConfiguredMDAProvider mdaProvider;

	public DataLocationProvider(IRepositoryConfiguredMDAProvider mdaProvider) {
		this.mdaProvider = checkNotNull(mdaProvider);
	}

	@Nullable
	public DataLocation getDataLocation(String name) {
		checkNotNull(name);

		final IWorkUnit workUnit = getWorkUnitFactory().createWorkUnit("internal");
		try {
			// If several objects share the name, only the first one the stream yields is returned;
			// no match gives null.
			return workUnit.getObjects(DataLocation.class, new PropFilter("Name", name))
					.stream().findFirst().orElse(null);

		} finally {
			workUnit.close();
		}

	}

	private IWorkUnitFactory getWorkUnitFactory() {
		return mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
	}
}
