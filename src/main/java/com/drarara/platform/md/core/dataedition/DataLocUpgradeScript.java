/*
 * Contract for one upgrade step of a data location: the step reports the version it reaches and
 * applies the upgrade.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.util.List;

import javax.sql.DataSource;

public interface DataLocUpgradeScript {

	Version getToVersion();

	/**
	 * Receives the user, the runtime model providers, the database schema, the application and
	 * integration data sources, a progress monitor and the data location, and reports failure
	 * through DataLocationUpgradeException.
	 */
	void upgrade(IDrararaPlatformUser user,
			List<IRuntimeModelsProvider> runtimeModelsProviders, IDBSchema dbSchema,
			DataSource appsDataSource, DataSource integrationDataSource,
			ISemProgressMonitor pProgressMonitor, DataLocation dataLocation)
			throws DataLocationUpgradeException;

}
