/*
 * Adds a B_OLDSDPK column to the MD_ table of each fuzzy entity in the latest physical model, for
 * version 4.0.3. The column type comes from the entity's primary-key type pattern for the data
 * location's database, so it matches the key column. Non-fuzzy entities get no statement.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_3 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.3");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();

		// The database type is read once from the data location's data source and reused for every
		// entity in the loop.
		final DBType dbType = DBMeta.getMeta(upgradeContext.getDataLocationDataSource()).getDBType();

		for (DataLocUpgradeContext.PhysicalInformation physicalInformation : upgradeContext.getMostRecentPhysicalInformations()) {
			final String entityPhysName = physicalInformation.getEntityPhysicalName();
			if (physicalInformation.isFuzzy()) {
				upgradPlanBuilder.ddl("alter table MD_" + entityPhysName + " add (B_OLDSDPK "
						+ physicalInformation.getPkColDDLTypePattern(dbType) + ")");
			}
		}
		return upgradPlanBuilder.buildPlan();
	}

}
