/*
 * Context for upgrade scripts that run their changes directly: to the base context's data
 * location, data source and logical model it adds a reading of the live database schema and a
 * getter for the data location.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.domain.repository.DataLocation;

import javax.sql.DataSource;

public class NonRestartableDataLocUpgradeContext extends DataLocUpgradeContext {

	public NonRestartableDataLocUpgradeContext(final DataLocation dataLocation, final DataSource dataLocationDataSource,
			final IModel logicalModel) {
		super(dataLocation, dataLocationDataSource, logicalModel);
	}

	/**
	 * Reads the current schema of the data location from its database.
	 */
	public IDBSchema reverseDataLocationSchema() {
		// Reads the schema from the database on every call with nothing cached, so a script sees
		// the tables as they are at that moment, including its own earlier changes.
		return SchemaRevengFactory.reverseSchema(getDataLocationDataSource(), new LazySemProgressMonitor());
	}

	public DataLocation getDataLocation() {
		return dataLocation;
	}
}
