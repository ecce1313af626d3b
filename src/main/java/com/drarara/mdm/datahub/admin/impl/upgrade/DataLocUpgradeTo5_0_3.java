/*
 * Gives the 5.0.3 step of the restartable data-location upgrade: getToVersion names the target
 * version, and prepareUpgrade checks its context and returns the builder's plan without adding any
 * statement.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;

/**
 * Step to 5.0.3 with no schema changes. The plan is built from the context's builder without
 * adding any statement.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_0_3 implements RestartableDataLocUpgradeScript {

	@Override
	public Version getToVersion() {
		return Version.parseVersion("5.0.3");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		// A null context throws NullPointerException here, before the builder is requested.
		Preconditions.checkNotNull(upgradeContext);

		final DataLocationUpgradePlanBuilder upgradePlanBuilder = upgradeContext.planBuilder();
		// This step adds no statement, so the plan holds only what the context's builder already
		// has.
		return upgradePlanBuilder.buildPlan();
	}
}
