/*
 * Upgrade script to 4.0.16 that adds two nullable VARCHAR2(128 CHAR) columns, STEPPER_NAME and
 * COLLECTION_STEP_NAME, to DL_COLLECTION_PREFERENCE, independent of any entity.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_0_16 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.16");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {

		// The plan ignores the context's physical information and uses only its builder,
		// collecting the two DDL statements in order.
		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

		upgradePlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE add STEPPER_NAME VARCHAR2(128 CHAR)");

		upgradePlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE add COLLECTION_STEP_NAME VARCHAR2(128 CHAR)");

		return upgradePlanBuilder.buildPlan();
	}

}
