/*
 * Reshapes DL_IMPORT for version 4.0.19. The table is emptied, ENTITY_COLUMNS is renamed to
 * ENTITY_INFO, and a mandatory RESTRICT_TO_UPDATE flag column is added, all queued in that order
 * on the context's plan builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_0_19 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.19");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		// The delete must come first because Oracle will not add a NOT NULL column without a
		// default to a table that still has rows.
		upgradePlanBuilder.dml("delete from DL_IMPORT");
		upgradePlanBuilder.ddl("alter table DL_IMPORT rename column ENTITY_COLUMNS to ENTITY_INFO");
		upgradePlanBuilder.ddl("alter table DL_IMPORT add RESTRICT_TO_UPDATE VARCHAR2(1 CHAR) NOT NULL");
		return upgradePlanBuilder.buildPlan();
	}

}
