/*
 * Removes the B_BRANCHID column from the branch-aware tables for version 4.0.5, and also
 * B_FROMEDITION and B_TOEDITION from MD_ and GD_ tables. DL_BATCH loses its branch and edition
 * columns first. Then, for each entity in the latest physical model, one statement per prefixed
 * table is queued on the plan builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

public class DataLocUpgradeTo4_0_5 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.5");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradPlanBuilder = upgradeContext.planBuilder();

		final Iterable<DataLocUpgradeContext.PhysicalInformation> physInfos = upgradeContext.getMostRecentPhysicalInformations();

		upgradPlanBuilder.ddl("alter table DL_BATCH drop (B_BRANCHID, B_EDITIONID)");

		for (DataLocUpgradeContext.PhysicalInformation physicalInformation : physInfos) {
			final String entityPhysName = physicalInformation.getEntityPhysicalName();
			upgradPlanBuilder.ddl("alter table SD_" + entityPhysName + " drop column B_BRANCHID");
			upgradPlanBuilder.ddl("alter table SE_" + entityPhysName + " drop column B_BRANCHID");
			// The DU_ table is altered only for fuzzy entities, and no DU_ statement is queued for
			// the others.
			if (physicalInformation.isFuzzy()) {
				upgradPlanBuilder.ddl("alter table DU_" + entityPhysName + " drop column B_BRANCHID");
			}
			upgradPlanBuilder.ddl("alter table MI_" + entityPhysName + " drop column B_BRANCHID");
			upgradPlanBuilder.ddl("alter table GI_" + entityPhysName + " drop column B_BRANCHID");
			upgradPlanBuilder.ddl("alter table GE_" + entityPhysName + " drop column B_BRANCHID");
			// Oracle's parenthesised drop form removes several columns in one statement. For an
			// entity named CUSTOMER this gives alter table MD_CUSTOMER drop (B_BRANCHID,
			// B_FROMEDITION,B_TOEDITION).
			upgradPlanBuilder.ddl("alter table MD_" + entityPhysName
					+ " drop (B_BRANCHID, B_FROMEDITION,B_TOEDITION)");
			upgradPlanBuilder.ddl(
					"alter table GD_" + entityPhysName + " drop (B_BRANCHID, B_FROMEDITION, B_TOEDITION)");
		}
		return upgradPlanBuilder.buildPlan();
	}

}
