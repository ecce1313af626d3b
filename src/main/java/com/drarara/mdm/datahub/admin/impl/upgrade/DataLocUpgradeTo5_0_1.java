/*
 * An upgrade step to version 5.0.1 that adds no statements. prepareUpgrade throws
 * NullPointerException for a null context and otherwise builds the plan straight from the
 * context's builder.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan;

/**
 * Performs additional physical adaptations for the Version 5.0.1.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocUpgradeTo5_0_1 implements RestartableDataLocUpgradeScript {


	@Override
	public Version getToVersion() {
		return Version.parseVersion("5.0.1");
	}

	@Override
	public DataLocationUpgradePlan prepareUpgrade(RestartableDataLocUpgradeContext upgradeContext)
			throws DataLocationUpgradeException {
		Preconditions.checkNotNull(upgradeContext);
		// No statement is added between asking for the builder and building the plan.
		return upgradeContext.planBuilder().buildPlan();
	}
}
