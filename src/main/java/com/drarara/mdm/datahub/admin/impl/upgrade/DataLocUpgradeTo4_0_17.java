/*
 * Builds the plan that lets two columns of DL_COLLECTION_PREFERENCE accept NULL, as the data
 * location step to version 4.0.17. prepareUpgrade takes the plan builder from the context, queues
 * both statements and returns the built plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_0_17 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.0.17");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		// This Oracle modify form removes the NOT NULL rule that the 4.0.4 script gave both
		// columns.
		upgradePlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE modify (VIEW_TYPE NULL)");
		upgradePlanBuilder.ddl("alter table DL_COLLECTION_PREFERENCE modify (BOVIEW_NAME NULL)");
		return upgradePlanBuilder.buildPlan();
	}

}
