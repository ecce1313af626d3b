package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Data location upgrade script to version 5.2.2
 */
class DataLocUpgradeTo5_2_2 : RestartableDataLocUpgradeScript {

	override fun getToVersion(): Version {
		return parseVersion("5.2.2")
	}

	/**
	 * This version needs no statements, so the same empty plan is returned for every platform.
	 */
	override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
		// empty upgrade plan for this version.
		return DataLocationUpgradePlan.emptyPlan()
	}
}
