package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_7 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.7");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();
		// Oracle rejects adding a NOT NULL column without a default to a non-empty table, and a
		// saved filter has no application to fill it with, so all filters and their selections
		// are deleted first. These deletes must stay before the add below.
		upgradPlanBuilder.dml("delete from DL_SELECTED_FILTER");
		upgradPlanBuilder.dml("delete from DL_FILTER");
		upgradPlanBuilder.ddl("alter table DL_FILTER add APPLICATION_NAME VARCHAR2(128 CHAR) NOT NULL");
		// The index is dropped and re-created under the same name so that APPLICATION_NAME leads
		// its columns. The create must stay after the drop.
		upgradPlanBuilder.ddl(
				"drop index I1DL_FILTER");
		upgradPlanBuilder.ddl(
				"create index I1DL_FILTER on DL_FILTER (APPLICATION_NAME,ENTITY_NAME,VIEW_TYPE,OWNER_NAME)");
		return upgradPlanBuilder.buildPlan();
	}

}
