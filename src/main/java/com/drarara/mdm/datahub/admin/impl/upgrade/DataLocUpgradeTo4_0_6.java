/*
 * Adds a mandatory B_CLASSNAME column to the XG_ table of each fuzzy entity for version 4.0.6,
 * then rebuilds that table's two indexes to include it. Non-fuzzy entities are skipped. For each
 * fuzzy entity, the statements are queued in a fixed order on the plan builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_6 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.6");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();
		final Iterable<DataLocUpgradeContext.PhysicalInformation> physInfos = upgradeContext.getMostRecentPhysicalInformations();

		for (DataLocUpgradeContext.PhysicalInformation physicalInformation : physInfos) {
			final String entityPhysName = physicalInformation.getEntityPhysicalName();
			if (physicalInformation.isFuzzy()) {
				// The XG_ rows are deleted first so that the NOT NULL column can be added without
				// a default value.
				upgradPlanBuilder.dml("delete from XG_" + entityPhysName);
				upgradPlanBuilder.ddl("alter table XG_" + entityPhysName
						+ " add B_CLASSNAME VARCHAR2(128 CHAR) NOT NULL");
				// An Oracle index cannot be redefined in place, so each one is dropped and
				// recreated under the same name with B_CLASSNAME as its last column. Each drop
				// must precede its create, or the create fails on the duplicate name.
				upgradPlanBuilder.ddl("drop index I1XG_" + entityPhysName);
				upgradPlanBuilder.ddl("create index I1XG_" + entityPhysName + " on XG_" + entityPhysName
						+ " (B_BATCHID, " + physicalInformation.getPkAttributePhysicalName()
						+ ", B_CLASSNAME)");
				upgradPlanBuilder.ddl("drop index I2XG_" + entityPhysName);
				upgradPlanBuilder.ddl("create index I2XG_" + entityPhysName + " on XG_" + entityPhysName
						+ " (B_BATCHID, B_STATUS, B_CLASSNAME)");
			}
		}

		return upgradPlanBuilder.buildPlan();
	}

}
