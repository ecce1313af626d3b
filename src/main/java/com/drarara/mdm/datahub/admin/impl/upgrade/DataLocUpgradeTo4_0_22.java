/*
 * Moves the data location schema to version 4.0.22 in one plan. It renames COLLECTION_STEP_NAME to
 * STEP_NAME in DL_COLLECTION_PREFERENCE and adds a nullable FIELD_NAME column. Both statements go
 * through the builder taken from the upgrade context.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_0_22 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.22");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

		// Existing values stay under the new name, so code that reads COLLECTION_STEP_NAME must
		// use STEP_NAME after this step.
		upgradePlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE rename column COLLECTION_STEP_NAME to STEP_NAME");
		// FIELD_NAME is nullable, so existing rows get null and no delete is needed first, unlike
		// the NOT NULL columns added to DL_IMPORT.
		upgradePlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE add FIELD_NAME VARCHAR2(128 CHAR)");
		// The returned plan holds only the two DDL statements added above, with no data step.
		return upgradePlanBuilder.buildPlan();
	}

}
