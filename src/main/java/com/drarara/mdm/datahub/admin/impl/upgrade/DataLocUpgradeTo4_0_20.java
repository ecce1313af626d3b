/*
 * Adds a mandatory numeric LOADID column to DL_IMPORT for version 4.0.20. The table is cleared
 * first, and both statements go through the context's plan builder in that order.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_0_20 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.20");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		// Existing imports are discarded because Oracle can add a NOT NULL column with no default
		// only to an empty table.
		upgradePlanBuilder.dml("delete from DL_IMPORT");
		upgradePlanBuilder.ddl("alter table DL_IMPORT add LOADID NUMBER(38, 0) NOT NULL");
		return upgradePlanBuilder.buildPlan();
	}

}
