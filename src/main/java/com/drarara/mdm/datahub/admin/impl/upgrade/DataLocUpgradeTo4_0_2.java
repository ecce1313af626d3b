/*
 * Rebuilds the primary key of DL_SELECTED_FILTER on FILTER_ID and USER_NAME for version 4.0.2. The
 * old constraint is dropped and the new one is added, both queued on the context's plan builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_2 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.2");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();

		// The drop comes first because a table holds only one primary key. The cascade option also
		// drops any foreign keys that depend on the old key.
		upgradPlanBuilder.ddl("""
				    alter table DL_SELECTED_FILTER
				      drop constraint PKDL_SELECTED_FILTER cascade
				""");
		upgradPlanBuilder.ddl("""
				    alter table DL_SELECTED_FILTER
				      add constraint PKDL_SELECTED_FILTER
				        primary key (FILTER_ID,USER_NAME)
				""");
		return upgradPlanBuilder.buildPlan();
	}

}
