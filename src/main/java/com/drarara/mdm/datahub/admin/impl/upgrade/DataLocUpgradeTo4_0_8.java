/*
 * Adds a COLUMN_SIZES CLOB column to DL_COLLECTION_PREFERENCE for version 4.0.8, queued as a
 * single DDL statement on the context's plan builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_8 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.8");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();
		// No NOT NULL rule is given, so the column can be added while the table holds rows, and
		// those rows hold NULL in it.
		upgradPlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE add COLUMN_SIZES CLOB");
		return upgradPlanBuilder.buildPlan();
	}

}
