/*
 * An upgrade step to version 5.1.2 that returns DataLocationUpgradePlan.emptyPlan() without
 * touching the context.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_1_2 implements RestartableDataLocUpgradeScript {
	
	@Override
	public Version getToVersion() {
		return Version.parseVersion("5.1.2");
	}
	
	/**
	 * The context is neither null-checked nor asked for a builder, so every call yields the same
	 * empty plan from emptyPlan().
	 */
	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		// nothing to do
		return DataLocationUpgradePlan.emptyPlan();
	}
}
