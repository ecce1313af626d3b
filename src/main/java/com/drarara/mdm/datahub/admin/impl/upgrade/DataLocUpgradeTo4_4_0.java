/*
 * Upgrade step for version 4.4.0 that only checks its context and builds a plan from the context's
 * builder. It adds no statements of its own, so the step carries no schema or data changes.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo4_4_0 implements RestartableDataLocUpgradeScript {


	@Override
	public Version getToVersion() {
		return Version.parseVersion("4.4.0");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {

		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();

		// Building the plan with nothing added still lets this step report version 4.4.0.
		return upgradePlanBuilder.buildPlan();
	}

}
