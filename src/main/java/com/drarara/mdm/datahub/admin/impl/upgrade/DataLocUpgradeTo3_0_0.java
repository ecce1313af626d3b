/*
 * Upgrades a data location to 3.0.0 by dropping every table whose name begins with XM_. It reads
 * the live schema through the context, collects the matching names first, then issues one drop
 * table ... purge per name, so a failure midway leaves the earlier drops already applied.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;

import java.util.ArrayList;
import java.util.List;

public class DataLocUpgradeTo3_0_0 implements NonRestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("3.0.0");
	}
	
	@Override
	public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
		// Drop previously defined persistent XM_ tables.
		final IDBSchema dbSchema = upgradeContext.reverseDataLocationSchema();
		final List<String> xmTableNames = new ArrayList<>();
		for(final IDBTable table:dbSchema.getTables()) {
			// The prefix test is case sensitive, so a table named xm_orders is kept.
			if (table.getTableName().startsWith("XM_")) {
				xmTableNames.add(table.getTableName());
			}
		}
		
		for(final String xmTable: xmTableNames) {
			SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "drop table "+xmTable+" purge");			
		}
	}

}
